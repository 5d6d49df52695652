package com.elvetia.lib.face;

/**
 * What the detector found in one frame; the detector fills it in detectFace. Positions are frame
 * pixels. face_rect is left, top, right, bottom. land_mark holds x, y pairs: right eye, left eye,
 * nose, right and left mouth corner. right_eye is the right eye's x, y. face_status is a set of
 * bits, each set when that check passed (1 posture, 2 movement, 4 mouth, 8 not too near, 0x10 not
 * too dark, 0x20 not too bright, 0x40 not too far). collected_image_count is the number of face
 * images the detector holds for fetchImages.
 */
public class FaceInfo {

    float[] face_rect = new float[4];
    short[] land_mark = new short[10];
    float[] right_eye = new float[2];
    int face_status;
    int collected_image_count;

    public float[] getFace_rect() {
        return face_rect;
    }

    public void setFace_rect(float[] face_rect) {
        this.face_rect = face_rect;
    }

    public short[] getLand_mark() {
        return land_mark;
    }

    public float[] getRight_eye() {
        return right_eye;
    }

    public int getFace_status() {
        return face_status;
    }

    public int getCollected_image_count() {
        return collected_image_count;
    }
}
