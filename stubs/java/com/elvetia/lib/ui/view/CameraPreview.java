/*
 * Stand-in for the elvetia face SDK's camera preview (com.elvetia.lib.ui.view.CameraPreview): no
 * camera can run here, so this view is a VideoSource of synthetic NV21 frames at 15 frames a
 * second, each showing one bright face (with two dark eyes) in the middle of a dark background,
 * and it draws the face rect and land marks that the controller reports, when asked to.
 */
package com.elvetia.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvetia.lib.face.VideoSource;

import java.util.Arrays;

public class CameraPreview extends View implements VideoSource {

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final long FRAME_INTERVAL_MS = 66;
    private static final int BACKGROUND_LUMA = 50;
    private static final int FACE_LUMA = 170;
    private static final int EYE_LUMA = 30;

    private final Object lock = new Object();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] scene;
    private boolean running;
    private boolean previewing;
    private long lastFrameAt;
    private Frame lastFrame;
    private boolean showRect;
    private boolean showLandMarks;
    private float[] faceRect;
    private float[] pitchYawRollScore;
    private short[] landMark;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the face rect and the land marks are drawn over the preview.
     */
    public void showFaceObjects(boolean showRect, boolean showLandMarks) {
        this.showRect = showRect;
        this.showLandMarks = showLandMarks;
        postInvalidate();
    }

    @Override
    public void start() {
        synchronized (lock) {
            if (scene == null) {
                scene = drawScene();
            }
            running = true;
            previewing = true;
            lastFrameAt = 0;
        }
        postInvalidate();
    }

    @Override
    public void stop() {
        synchronized (lock) {
            running = false;
        }
    }

    /**
     * Stops showing the preview and what was drawn over it.
     */
    public void stopPreview() {
        synchronized (lock) {
            previewing = false;
            faceRect = null;
            landMark = null;
        }
        postInvalidate();
    }

    @Override
    public Frame getVideoFrame() {
        synchronized (lock) {
            // paced by the wall clock, so a stopped source does not make the caller spin
            long due = lastFrameAt + FRAME_INTERVAL_MS;
            long now;
            while ((now = System.currentTimeMillis()) < due) {
                try {
                    lock.wait(due - now);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            lastFrameAt = now;
            if (!running) {
                return null;
            }
            Frame frame = new Frame();
            frame.width = FRAME_WIDTH;
            frame.height = FRAME_HEIGHT;
            frame.format = ImageFormat.NV21;
            frame.data = Arrays.copyOf(scene, scene.length);
            frame.scale = getWidth() > 0 ? (float) getWidth() / FRAME_WIDTH : 1f;
            frame.valid = true;
            lastFrame = frame;
            return frame;
        }
    }

    @Override
    public void clearBuffers() {
        synchronized (lock) {
            if (lastFrame != null) {
                lastFrame.valid = false;
                lastFrame = null;
            }
            lastFrameAt = System.currentTimeMillis();
        }
    }

    @Override
    public void setRects(float[] faceRect, float[] pitchYawRollScore, float[] rightEye, float[] qualityStatus,
                         short[] landMark) {
        synchronized (lock) {
            this.faceRect = faceRect == null ? null : faceRect.clone();
            this.pitchYawRollScore = pitchYawRollScore == null ? null : pitchYawRollScore.clone();
            this.landMark = landMark == null ? null : landMark.clone();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] rect;
        float[] scores;
        short[] marks;
        boolean shown;
        synchronized (lock) {
            shown = previewing;
            rect = faceRect;
            scores = pitchYawRollScore;
            marks = landMark;
        }
        canvas.drawColor(shown ? Color.DKGRAY : Color.BLACK);
        if (!shown) {
            return;
        }
        float scale = getWidth() > 0 ? (float) getWidth() / FRAME_WIDTH : 1f;
        if (showRect && rect != null && rect.length >= 4 && rect[2] > rect[0]) {
            // green while the pose is right (pitch and roll scored), red otherwise
            boolean poseOk = scores != null && scores.length > 0 && scores[0] > 0;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(poseOk ? Color.GREEN : Color.RED);
            canvas.drawRect(rect[0] * scale, rect[1] * scale, rect[2] * scale, rect[3] * scale, paint);
        }
        if (showLandMarks && marks != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.YELLOW);
            for (int i = 0; i + 1 < marks.length; i += 2) {
                canvas.drawCircle(marks[i] * scale, marks[i + 1] * scale, 3, paint);
            }
        }
    }

    /**
     * The picture the synthetic camera sees: NV21 with a face ellipse in the middle.
     */
    private static byte[] drawScene() {
        int w = FRAME_WIDTH;
        int h = FRAME_HEIGHT;
        byte[] nv21 = new byte[w * h * 3 / 2];
        float cx = w / 2f;
        float cy = h / 2f;
        float a = w * 0.18f;
        float b = h * 0.32f;
        float eyeY = cy - b * 0.2f;
        float eyeDx = a * 0.4f;
        float eyeR = a * 0.09f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x - cx) / a;
                float dy = (y - cy) / b;
                int luma = BACKGROUND_LUMA;
                if (dx * dx + dy * dy <= 1f) {
                    luma = FACE_LUMA;
                    float ry = y - eyeY;
                    float rxRight = x - (cx - eyeDx);
                    float rxLeft = x - (cx + eyeDx);
                    if (rxRight * rxRight + ry * ry <= eyeR * eyeR || rxLeft * rxLeft + ry * ry <= eyeR * eyeR) {
                        luma = EYE_LUMA;
                    }
                }
                nv21[y * w + x] = (byte) luma;
            }
        }
        // neutral chroma: a grey picture
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }
}
