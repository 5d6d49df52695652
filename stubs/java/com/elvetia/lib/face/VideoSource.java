/*
 * Stand-in for the camera side of the elvetia face SDK (com.elvetia.lib.face.VideoSource): no
 * camera runs here, so the one implementation, CameraPreview, hands out synthetic frames.
 */
package com.elvetia.lib.face;

/**
 * A source of preview frames for the detection thread. CameraPreview is the one implementation.
 */
public interface VideoSource {

    /**
     * One preview frame. data is NV21 (format {@link android.graphics.ImageFormat#NV21}), width by
     * height pixels; scale turns frame pixels into preview-view pixels. The controller skips a
     * frame whose valid flag is clear; the source clears it on frames whose buffer it has recycled.
     */
    class Frame {
        public int width;
        public int height;
        public byte[] data;
        public int format;
        public float scale;
        public boolean valid;
    }

    /**
     * Starts the preview and the frames.
     */
    void start();

    /**
     * Stops the frames; getVideoFrame answers null from then on.
     */
    void stop();

    /**
     * The next frame, waiting for it at the camera's frame rate; null while stopped.
     */
    Frame getVideoFrame();

    /**
     * Drops the frames buffered so far; the next frame is a fresh one.
     */
    void clearBuffers();

    /**
     * What to draw over the preview for the last detected frame: the face rect (left, top, right,
     * bottom), pitch/yaw/roll/score, the right eye (x, y), quality status and the land marks
     * (x, y pairs), all in frame pixels.
     */
    void setRects(float[] faceRect, float[] pitchYawRollScore, float[] rightEye, float[] qualityStatus,
                  short[] landMark);
}
