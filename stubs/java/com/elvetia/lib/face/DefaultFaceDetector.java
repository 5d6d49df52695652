/*
 * Stand-in for the elvetia face SDK's native face engine (com.elvetia.lib.face.DefaultFaceDetector):
 * no detector library runs here. It finds the one bright face region of a frame (as CameraPreview's
 * synthetic frames show it) by thresholding the NV21 luma, reports its rect, eyes and checks, keeps
 * the frames that pass every check, and hands them out as JPEG images. It has no liveness engine:
 * the aliveness mode is only recorded.
 */
package com.elvetia.lib.face;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import com.elvetia.lib.util.FOSAWLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * Finds one bright region in each NV21 frame by testing every second luma sample in each direction
 * against a threshold, and takes its bounding box as the face; fewer bright samples than one in a
 * hundred means no face. The eyes are the centres of the dark pixels in the top-left and top-right
 * quarters of the box, falling back to fixed fractions of the box, and the nose and mouth points
 * are fractions of the box. Status bits mark level eyes, little movement since the previous frame,
 * face size and mean brightness, and the mouth bit is always set. Frames with all seven bits are
 * buffered, the newest ten at most, until fetchImages turns them into JPEGs and empties the
 * buffer. Detection only runs between start and release.
 */
public class DefaultFaceDetector implements FaceDetector {

    private static final int FACE_LUMA_MIN = 110;
    private static final int EYE_LUMA_MAX = 80;
    private static final int SAMPLE_STEP = 2;
    private static final int MAX_BUFFERED = 10;
    private static final int JPEG_QUALITY = 90;

    private static final int STATUS_POSTURE = 1;
    private static final int STATUS_MOVEMENT = 2;
    private static final int STATUS_MOUTH = 4;
    private static final int STATUS_NOT_NEAR = 8;
    private static final int STATUS_NOT_DARK = 0x10;
    private static final int STATUS_NOT_BRIGHT = 0x20;
    private static final int STATUS_NOT_FAR = 0x40;
    private static final int STATUS_ALL = 0x7F;

    private final Map<String, Object> config;
    private final LinkedList<Captured> buffer = new LinkedList<>();
    private boolean started;
    private int alivenessMode;
    private float lastCenterX = -1;
    private float lastCenterY = -1;

    public DefaultFaceDetector(Map<String, Object> config) {
        this.config = config;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    @Override
    public synchronized void start() {
        started = true;
        buffer.clear();
        lastCenterX = -1;
        lastCenterY = -1;
    }

    @Override
    public synchronized void setAlivenessMode(int mode) {
        alivenessMode = mode;
        FOSAWLogger.logD("aliveness mode " + mode);
    }

    @Override
    public synchronized int detectFace(int width, int height, byte[] data, int format, FaceInfo faceInfo) {
        faceInfo.collected_image_count = buffer.size();
        if (!started) {
            return -3;
        }
        if (data == null || format != ImageFormat.NV21 || data.length < width * height * 3 / 2) {
            return -2;
        }
        // the face: bounding box of the bright pixels
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        long lumaSum = 0;
        int count = 0;
        for (int y = 0; y < height; y += SAMPLE_STEP) {
            for (int x = 0; x < width; x += SAMPLE_STEP) {
                int luma = data[y * width + x] & 0xFF;
                if (luma >= FACE_LUMA_MIN) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    lumaSum += luma;
                    count++;
                }
            }
        }
        int sampled = (width / SAMPLE_STEP) * (height / SAMPLE_STEP);
        if (count == 0 || count < sampled / 100) {
            return -1;
        }
        float faceW = right - left;
        float faceH = bottom - top;
        // the eyes: dark pixels in the upper half of the face, split at its middle (the right eye
        // is on the picture's left)
        float midX = (left + right) / 2f;
        float midY = (top + bottom) / 2f;
        float[] rightEye = centroid(data, width, left, top, (int) midX, (int) midY);
        float[] leftEye = centroid(data, width, (int) midX, top, right, (int) midY);
        if (rightEye == null) {
            rightEye = new float[]{left + faceW * 0.3f, top + faceH * 0.3f};
        }
        if (leftEye == null) {
            leftEye = new float[]{left + faceW * 0.7f, top + faceH * 0.3f};
        }
        float noseX = (rightEye[0] + leftEye[0]) / 2f;
        float noseY = top + faceH * 0.55f;
        float mouthY = top + faceH * 0.75f;

        int status = STATUS_MOUTH;
        if (Math.abs(rightEye[1] - leftEye[1]) < faceH * 0.1f) {
            status |= STATUS_POSTURE;
        }
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        if (lastCenterX < 0 || (Math.abs(centerX - lastCenterX) < width * 0.05f
                && Math.abs(centerY - lastCenterY) < height * 0.05f)) {
            status |= STATUS_MOVEMENT;
        }
        lastCenterX = centerX;
        lastCenterY = centerY;
        if (faceW < width * 0.7f) {
            status |= STATUS_NOT_NEAR;
        }
        if (faceW > width * 0.2f) {
            status |= STATUS_NOT_FAR;
        }
        long meanLuma = lumaSum / count;
        if (meanLuma > 60) {
            status |= STATUS_NOT_DARK;
        }
        if (meanLuma < 220) {
            status |= STATUS_NOT_BRIGHT;
        }

        faceInfo.face_rect = new float[]{left, top, right, bottom};
        faceInfo.right_eye = new float[]{rightEye[0], rightEye[1]};
        faceInfo.land_mark = new short[]{
                (short) rightEye[0], (short) rightEye[1],
                (short) leftEye[0], (short) leftEye[1],
                (short) noseX, (short) noseY,
                (short) (left + faceW * 0.35f), (short) mouthY,
                (short) (left + faceW * 0.65f), (short) mouthY};
        faceInfo.face_status = status;
        if (status == STATUS_ALL) {
            buffer.addLast(new Captured(width, height, data));
            if (buffer.size() > MAX_BUFFERED) {
                buffer.removeFirst();
            }
        }
        faceInfo.collected_image_count = buffer.size();
        return 0;
    }

    @Override
    public synchronized ArrayList<Image> fetchImages(int maxCount, long faceNum) {
        ArrayList<Image> images = new ArrayList<>();
        int looked = 0;
        for (Captured captured : buffer) {
            if (looked++ >= maxCount || images.size() >= faceNum) {
                break;
            }
            byte[] jpeg = toJpeg(captured);
            if (jpeg != null) {
                images.add(new Image(jpeg));
            }
        }
        buffer.clear();
        return images;
    }

    @Override
    public synchronized void release() {
        started = false;
        buffer.clear();
    }

    /**
     * Centre of the dark pixels in the given box, or null when there are none.
     */
    private static float[] centroid(byte[] data, int width, int left, int top, int right, int bottom) {
        long sumX = 0;
        long sumY = 0;
        int count = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                if ((data[y * width + x] & 0xFF) <= EYE_LUMA_MAX) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        return count == 0 ? null : new float[]{(float) sumX / count, (float) sumY / count};
    }

    private static byte[] toJpeg(Captured captured) {
        int w = captured.width;
        int h = captured.height;
        byte[] nv21 = captured.data;
        int[] argb = new int[w * h];
        int frameSize = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = nv21[y * w + x] & 0xFF;
                int uvIndex = frameSize + (y >> 1) * w + (x & ~1);
                int v = (nv21[uvIndex] & 0xFF) - 128;
                int u = (nv21[uvIndex + 1] & 0xFF) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return ok ? out.toByteArray() : null;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    private static final class Captured {
        final int width;
        final int height;
        final byte[] data;

        Captured(int width, int height, byte[] data) {
            this.width = width;
            this.height = height;
            this.data = data;
        }
    }
}
