package com.elvetia.lib.face;

/**
 * One collected face image: JPEG bytes, as uploaded (Base64) for verification and saved as a file.
 */
public class Image {

    private final byte[] data;

    Image(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
