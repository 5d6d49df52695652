package com.elvetia.lib.face;

import java.util.ArrayList;

/**
 * The face engine the controller drives. Calls come from the detection thread (and from
 * clearImageCache on the main thread), always inside {@code synchronized (faceDetector)}.
 */
public interface FaceDetector {

    /**
     * Opens the engine for one round.
     */
    void start();

    /**
     * Looks for a face in one frame and fills {@code faceInfo}. Returns 0 for one face, -6 for
     * several faces (still a detected face), or another negative value when no face was found or
     * the frame could not be read.
     */
    int detectFace(int width, int height, byte[] data, int format, FaceInfo faceInfo);

    /**
     * 1 while frames are checked for liveness, 0 otherwise.
     */
    void setAlivenessMode(int mode);

    /**
     * Hands out at most {@code faceNum} of the face images collected so far (looking at no more
     * than {@code maxCount}) and empties the engine's buffer.
     */
    ArrayList<Image> fetchImages(int maxCount, long faceNum);

    /**
     * Closes the engine and drops what it holds.
     */
    void release();
}
