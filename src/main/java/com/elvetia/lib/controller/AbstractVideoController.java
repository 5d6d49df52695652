/*
 * Runs one face-collection round on a background thread. startWorking checks a static busy flag,
 * gets the video source and detector from subclass hooks, reads faceNum and aliveness from the
 * detector config and starts DetectionThread. The thread processes frames until finishWorking or
 * cancel sets a flag, reporting face status through onFaceStatus, then fetches the detector's
 * images and keeps the first. Teardown stops the source, releases the detector and calls
 * onBeforeStop; the subclass then gets onImagesCollected and onResult(null), or onResult with an
 * error map, and finally onStopped. The stop flags use the instance lock, and detection and
 * fetching lock the detector.
 */
package com.elvetia.lib.controller;

import com.elvetia.lib.FOSError;
import com.elvetia.lib.FOSKeys;
import com.elvetia.lib.face.DefaultFaceDetector;
import com.elvetia.lib.face.FaceDetector;
import com.elvetia.lib.face.FaceInfo;
import com.elvetia.lib.face.Image;
import com.elvetia.lib.face.VideoSource;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.FOSAWLogger;
import com.elvetia.lib.util.ParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractVideoController {

    /**
     * Static: every frame clears and refills this same map before passing it to onFaceStatus, so
     * it holds only the latest frame's values and is shared by all instances.
     */
    private static Map<String, Object> resultMap = new HashMap<>();

    /*
     * 默认为false，若需要启用活体识别，检测器配置项 "aliveness" 取值应为 true。
     */
    private boolean alivenessEnabled;
    private VideoSource videoSource;
    private FaceDetector faceDetector;
    private List<Image> collectedImages = new ArrayList<>();
    private List<byte[]> collectedImageData = new ArrayList<>();
    /**
     * cancelled and finishRequested are the loop's stop conditions; each setter clears the other,
     * so the last call decides between an error result and collected images.
     */
    private boolean cancelled = false;
    private boolean finishRequested = false;
    /**
     * Image limit read from faceNum (default 1) and passed to fetchImages.
     */
    private int maxFaceCount;
    /**
     * Counts every frame handed to the detector; startWorking does not reset it, so it keeps
     * growing across rounds.
     */
    private int processedFrames = 0;
    /**
     * Set by whichever stage fails; a non-null value at the end turns the round into an error
     * result.
     */
    private FOSError error = null;
    /**
     * Static; true when the latest detection returned -6, the code this class treats as multiple
     * faces.
     */
    private static boolean multiFaceDetected;

    protected AbstractVideoController() {
    }

    protected abstract VideoSource getVideoSource();

    protected abstract FaceDetector createFaceDetector();

    protected abstract void onStartWorking();

    protected abstract void onImagesCollected(List<Image> images, List<byte[]> imageData);

    protected abstract void onBeforeStop();

    protected abstract void onStopped();

    protected abstract void onFaceStatus(Map<String, Object> faceStatus);

    protected abstract void onResult(Map<String, Object> result);

    /*
     * 启动人脸识别引擎
     */
    public void startWorking() {
        FOSAWLogger.logD(" startWorking() ");
        // busy is static, so a round in progress on any instance blocks this one; the caller gets
        // a 1009 error through onResult and then onStopped.
        if (busy) { //another round is still busy
            FOSAWLogger.logE("AbstractVideoController is busy ");
            error = new FOSError(1009);
            // This local map shadows the static per-frame map of the same name.
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(FOSKeys.KEY_ERROR, error);
            onResult(resultMap);
            onStopped();
        } else {
            // Claimed before setup; reset on the setup-failure path below, or by the worker thread
            // after teardown.
            busy = true;
            error = null;
            cancelled = false;
            finishRequested = false;
            multiFaceDetected = false;
            videoSource = getVideoSource();
            faceDetector = createFaceDetector();
            // Setup needs a video source and a DefaultFaceDetector, whose config supplies faceNum
            // and aliveness; otherwise a 1009 error goes to onResult, no thread starts and
            // onStopped is not called.
            if (videoSource == null || !(faceDetector instanceof DefaultFaceDetector)) {
                error = new FOSError(1009);
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put(FOSKeys.KEY_ERROR, error);
                onResult(resultMap);
                busy = false;
            } else {
                Map<String, Object> config = ((DefaultFaceDetector) faceDetector).getConfig();
                // With no faceNum entry the limit is 1, so fetchImages is asked for at most one
                // image.
                maxFaceCount = ParamUtils.getInt(config, FOSKeys.KEY_FACE_NUM, 1);
                alivenessEnabled = ParamUtils.getBoolean(config, "aliveness", false);
                // 开始检测
                DetectionThread detectionThread = new DetectionThread();
                detectionThread.start();
            }
        }
    }

    /**
     * 结束人脸识别引擎
     */
    public synchronized void finishWorking() {
        // Asks the loop to stop normally, so the round goes on to fetch images and can succeed.
        FOSAWLogger.logD(" finishWorking() ");
        cancelled = false;
        finishRequested = true;
    }

    private synchronized boolean isFinishRequested() {
        return finishRequested;
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * 取消识别并停止预览
     */
    public synchronized void cancel() {
        // Stops the source at once and casts it to CameraPreview, so it must be one; the round
        // then reports 1010 even if faces were found.
        FOSAWLogger.logD(" cancel() ");
        finishRequested = false;
        cancelled = true;
        if (videoSource != null) {
            videoSource.stop();
            ((CameraPreview) videoSource).stopPreview();
        }
    }

    // 清空缓存数据
    private synchronized void clearData() {
        FOSAWLogger.logD(" clearData");
        if (collectedImages != null) {
            collectedImages.clear();
        }
        if (collectedImageData != null) {
            collectedImageData.clear();
        }
    }

    /**
     * Static, so shared by every controller instance; set in startWorking and cleared by the
     * worker thread after teardown.
     */
    private static boolean busy = false;

    /**
     * Owns the whole round after startWorking: detector start, frame loop, image fetch, teardown
     * and result callbacks, in that order.
     */
    private class DetectionThread extends Thread {
        @Override
        public void run() {
            FOSAWLogger.logD(" run() start ");
            try {
                // 引擎开启
                faceDetector.start();
                onStartWorking();
                // 是否需要设置活体检测，默认为false，若需要设置活体检测，
                // 需在检测器config中加入"aliveness" ： true
                if (alivenessEnabled) {
                    // Aliveness mode is on only during the frame loop and is set back to 0 before
                    // images are fetched.
                    faceDetector.setAlivenessMode(1);
                }
                // Polls without waiting; each pass either skips an unusable frame or runs one
                // detection.
                while (!isCancelled() && !isFinishRequested()) {
                    detectFrame();
                }
                if (alivenessEnabled) {
                    faceDetector.setAlivenessMode(0);
                }
                // Fetching also clears the source's buffers; with no images the round fails with
                // 1008.
                ArrayList<Image> images = getProcessedImages();
                int getCollectedImageResult = images.size();
                FOSAWLogger.logD(" getCollectedImageResult:" + getCollectedImageResult);
                if (getCollectedImageResult > 0) {
                    //只取第一张图
                    collectedImages.add(images.get(0));
                    collectedImageData.add(images.get(0).getData());
                } else {
                    error = new FOSError(1008);
                }
                FOSAWLogger.logD(" total processed frames: " + processedFrames);
            } catch (Exception ex) {
                ex.printStackTrace();
                FOSAWLogger.logE(ex.getMessage());
                // Any exception during start, detection or fetching becomes a 2006 error, and the
                // finally block still tears down.
                error = new FOSError(2006);
            } finally {
                // Teardown runs on every path before any result is reported: stop source and
                // preview, release the detector, then signal end of collecting.
                if (videoSource != null) {
                    videoSource.stop();
                    ((CameraPreview) videoSource).stopPreview();
                }
                if (faceDetector != null) {
                    faceDetector.release();
                }
                onBeforeStop();
            }
            busy = false;
            // Cancellation overrides any earlier error, including 1008 and 2006.
            if (isCancelled()) {
                error = new FOSError(1010);
            }
            // Exactly one outcome is reported: an error map, or the collected images followed by
            // onResult(null), which FOSAuthenticator treats as success.
            if (error != null) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put(FOSKeys.KEY_ERROR, error);
                onResult(resultMap);
            } else {
                onImagesCollected(collectedImages, collectedImageData);
                onResult(null);
            }
            // The lists are cleared after the callbacks, so a subclass must copy anything it keeps
            // from them; onStopped comes last.
            clearData();
            onStopped();
        }
    }

    /**
     * 清空底层库缓存的图片并返回
     */
    public ArrayList<Image> getProcessedImages() {
        FOSAWLogger.logD(" getProcessingImg");
        // Locks the detector so fetching cannot overlap a frame detection; faceDetector must
        // already be set by startWorking.
        synchronized (faceDetector) {
            // 清除本地缓存的图片
            if (videoSource != null) {
                videoSource.clearBuffers();
            }
            // The task limit is fixed at 240, and the image limit is maxFaceCount widened to long.
            int maxTaskCount = 240;
            // Passes 240 and maxFaceCount as the limits for fetchImages.
            long faceCount = maxFaceCount;
            return faceDetector.fetchImages(maxTaskCount, faceCount);
        }
    }

    /**
     * 处理一帧视频并回调人脸状态
     */
    private void detectFrame() {
        VideoSource.Frame frame = videoSource.getVideoFrame();
        // Missing, invalid or empty frames are skipped without a status callback.
        if (frame == null) {
            return;
        }
        if (!frame.valid) {
            return;
        }
        if (frame.data == null) {
            return;
        }
        // detect faces
        synchronized (faceDetector) {
            processedFrames++;
            FaceInfo faceInfo = new FaceInfo();
            //人脸检测
            int faceDetResult = faceDetector.detectFace(frame.width,
                    frame.height, frame.data, frame.format, faceInfo);
            FOSAWLogger.logD("faceDetResult:" + faceDetResult);
            //判断是否多人脸
            multiFaceDetected = faceDetResult == -6;
            //取出脸部的关键点
            short[] land_mark = faceInfo.getLand_mark();
            // Assumes the source is a CameraPreview, which supplies the display density.
            float scaledDensity = ((CameraPreview) videoSource).
                    getContext().getResources().getDisplayMetrics().density;
            float scale = frame.scale;
            //图像的中心点X轴
            float faceRectOriginX = scale * frame.width / 2;
            //图像的中心点Y轴
            float faceRectOriginY = scale * frame.height / 2;
            //脸框Y轴偏移一定的尺寸
            float faceAdjustY = (float) (scaledDensity * 32 + 0.5);
            faceRectOriginY += faceAdjustY;
            //脸部关键点
            float righteye_x = scale * land_mark[0];
            float righteye_y = scale * land_mark[1];
            //距离
            float adjustX = Math.abs(faceRectOriginX - righteye_x);
            float adjustY = Math.abs(faceRectOriginY - righteye_y);
            // in range means both distances are at most 200. Example: a 640x480 frame at scale 1.5
            // with density 2 gives centre (480, 360), shifted by 64.5 to (480, 424.5); a landmark
            // at (300, 250) scales to (450, 375), giving distances 30 and 49.5, so is_range is
            // true.
            boolean is_range = !(adjustX > 200 || adjustY > 200);
            //截图数
            int getCollectedImageResult = faceInfo.getCollected_image_count();
            int faceStatus = faceInfo.getFace_status();
            FOSAWLogger.logD(" faceDetResult:" + faceDetResult + " faceInfo.collectedImg:" + getCollectedImageResult + " faceStatus:" + faceStatus + "  faceCount:" + faceInfo.getCollected_image_count());
            // On a negative result the face rectangle is replaced with zeros, so the rectangle
            // drawn below is empty.
            if (faceDetResult < 0) {
                float[] rect = new float[4];
                faceInfo.setFace_rect(rect);
            }
            resultMap.clear();
            resultMap.put(FOSKeys.KEY_FACE_COUNT, getCollectedImageResult);
            resultMap.put(FOSKeys.KEY_FACE_STATUS, faceDetResult);
            // These entries store the masked bit value, not a boolean: a status of 0x48 yields
            // area_large 8 and area_small 64, with the others 0.
            resultMap.put(FOSKeys.KEY_POSTURE, faceStatus & 1); //姿势
            resultMap.put(FOSKeys.KEY_MOVEMENT, faceStatus & 2); //偏移量
            resultMap.put(FOSKeys.KEY_MOUTH, faceStatus & 4); //嘴型
            resultMap.put(FOSKeys.KEY_AREA_LARGE, faceStatus & 8); //太近
            resultMap.put(FOSKeys.KEY_AREA_SMALL, faceStatus & 0x40); //太远
            resultMap.put(FOSKeys.KEY_DARK, faceStatus & 0x10); //光线,太暗
            resultMap.put(FOSKeys.KEY_BRIGHT, faceStatus & 0x20);//太亮
            resultMap.put(FOSKeys.KEY_IS_RANGE, is_range);//是否在框中
            resultMap.put(FOSKeys.KEY_IS_MULTI_FACE, multiFaceDetected);//是否多人脸
            // Both 0 and -6 count as a detected face.
            if (faceDetResult == 0 || faceDetResult == -6) {
                resultMap.put(FOSKeys.KEY_IS_DETECTED_FACE, true);//是否检测到人脸
            } else {
                resultMap.put(FOSKeys.KEY_IS_DETECTED_FACE, false);//是否检测到人脸
            }
            float[] rect = faceInfo.getFace_rect();
            float[] pitchYawRollScore = new float[]{0f, 0f, 0f, 0f};
            // When the posture bit is clear, the pitch and roll scores are set to 10; otherwise
            // all scores stay 0.
            if ((faceStatus & 1) == 0) {
                pitchYawRollScore[0] = 10;
                pitchYawRollScore[2] = 10;
            }
            float[] right_eye = faceInfo.getRight_eye();
            float[] qualityStatus = new float[]{0f, 0f, 0f, 0f};
            land_mark = faceInfo.getLand_mark();
            // Pushes the rectangle, scores and landmarks to the video source for drawing.
            videoSource.setRects(rect, pitchYawRollScore, right_eye, qualityStatus, land_mark);
            //绘制回调
            onFaceStatus(resultMap);
        }
    }

    /**
     * 设置相机预览
     *
     * @param cameraPreview
     */
    public void setPreview(CameraPreview cameraPreview) {
        // Lets cancel reach the preview before startWorking; startWorking later replaces it with
        // getVideoSource().
        videoSource = cameraPreview;

    }

}
