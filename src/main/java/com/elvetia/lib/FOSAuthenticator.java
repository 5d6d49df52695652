/*
 * Drives one face-capture and verification round. The constructor starts the camera preview and
 * builds an anonymous AbstractVideoController whose hooks feed a main-thread Handler, and that
 * Handler forwards each event to the registered listener. A caller sets the listener, calls
 * startFaceWorking, then calls finishWorking or cancel. The controller's worker thread reports
 * face status per frame, then calls onResult and onStopped. onStopped either reports the stored
 * error or calls postData, which sends an encrypted JSON payload built from config plus the first
 * collected image to the server and delivers the response as the finish result. The fields result,
 * images and photoBase64 carry state from the controller hooks to postData.
 */
package com.elvetia.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.elvetia.lib.controller.AbstractVideoController;
import com.elvetia.lib.network.ServerRequest;
import com.elvetia.lib.face.DefaultFaceDetector;
import com.elvetia.lib.face.FaceDetector;
import com.elvetia.lib.face.Image;
import com.elvetia.lib.face.VideoSource;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.CryptoUtils;
import com.elvetia.lib.util.FOSAWLogger;
import com.elvetia.lib.util.ParamUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生物识别功能类（采集端）
 *
 */
public class FOSAuthenticator {

    private Context context;
    /**
     * Last map the controller passed to onResult: null after a successful round, or a map holding
     * KEY_ERROR; onStopped reads it to choose between reporting and posting.
     */
    private Map<String, Object> result = null;
    private Map<String, Object> config;
    /**
     * Reassigned by the request callback and handed to the listener; when a response is neither an
     * error nor a map it keeps its previous value.
     */
    private Map<String, Object> response = new HashMap<>();
    /**
     * Raw bytes of the collected images, refilled on each collection; the listener receives this
     * same list object.
     */
    private List<byte[]> images = new ArrayList<>();
    /**
     * Base64 of the first collected image with whitespace removed, sent as the photo request
     * parameter.
     */
    private String photoBase64;
    /**
     * Reused across rounds; each postData call overwrites the same keys in this map.
     */
    private Map<String, Object> requestParams;
    private ServerRequest request;
    private FaceDetector faceDetector;
    private VideoSource preview;
    private CallbackHandler callbackHandler;
    private AbstractVideoController controller;
    private CameraPreview cameraPreview;

    /**
     * Construction has side effects: the preview is started and the controller created here, so
     * detection can begin as soon as a listener is set and startFaceWorking is called.
     */
    public FOSAuthenticator(Context context, CameraPreview cameraPreview,
                            Map<String, Object> config) {
        FOSAWLogger.logI(" FOSAuthenticator() ");
        this.context = context;
        requestParams = new HashMap<>();
        callbackHandler = new CallbackHandler(this);
        this.cameraPreview = cameraPreview;
        this.config = config;
        initializeFaceDetection();
    }

    /**
     * 设置用于接收回调的监听器
     *
     * @param listener 监听接口
     */
    public void setAuthenticatorListener(FOSAuthenticatorListener listener) {
        callbackHandler.setListener(listener);
    }

    /**
     * 启动人脸识别引擎
     */
    public void startFaceWorking() {
        FOSAWLogger.logD(" startFaceWorking() ");
        if (controller != null) {
            controller.startWorking();
        }
    }

    /**
     * 结束人脸识别引擎
     */
    public void finishWorking() {
        FOSAWLogger.logD(" finishWorking() ");
        if (controller != null) {
            controller.finishWorking();
        }
    }

    /**
     * 从底层库清空图片缓存队列
     */
    public void clearImageCache() {
        FOSAWLogger.logD("clearImageCache() ");
        if (controller != null) {
            // Fetching the processed images empties the detector's cache, and the returned list is
            // discarded; the controller locks on its detector, so startFaceWorking must have run
            // first.
            controller.getProcessedImages();
        }
    }

    /**
     * 取消当前操作
     */
    public void cancel() {
        FOSAWLogger.logD(" cancel() ");
        if (controller != null) {
            // Stops the preview and ends the detection loop, and the round then finishes with a
            // 1010 error result.
            controller.cancel();

        }
        // Also aborts an upload already in flight when cancel comes after collection.
        if (request != null) {
            request.cancel();
        }
    }

    private boolean initializeFaceDetection() {
        FOSAWLogger.logD(" initializeFaceDetection() ");
        //启动相机预览
        preview = cameraPreview;
        preview.start();
        // Each hook runs on the controller's worker thread, and the callback handler moves the
        // events onto the main thread.
        controller = new AbstractVideoController() {

            @Override
            protected FaceDetector createFaceDetector() {
                // Kept in a field as well as returned; a new detector is built from config on
                // every startWorking.
                faceDetector = new DefaultFaceDetector(config);
                return faceDetector;
            }

            @Override
            protected VideoSource getVideoSource() {
                return preview;
            }

            @Override
            protected void onStartWorking() {
                FOSAWLogger.logD(" didStartWorking ");
                callbackHandler.notifyReady();
            }

            @Override
            protected void onImagesCollected(List<Image> images, List<byte[]> imageData) {
                FOSAWLogger.logD(" onCollectImages ");
                FOSAuthenticator.this.images.clear();
                // Only the first image becomes the photo, and the regex strips whitespace,
                // asterisks and the line breaks that Base64.DEFAULT inserts; the controller calls
                // this only after adding one image, so index 0 exists.
                photoBase64 = Base64.encodeToString(images.get(0).getData(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
                for (Image image : images) {
                    FOSAuthenticator.this.images.add(image.getData());
                }
                callbackHandler.notifyCollectedImages(FOSAuthenticator.this.images);
            }

            @Override
            protected void onBeforeStop() {
                FOSAWLogger.logD(" willStopWorking ");
                callbackHandler.notifyEndOfCollecting();
            }

            @Override
            protected void onStopped() {
                FOSAWLogger.logD(" didStopWorking ");
                // The controller calls onResult before onStopped, so result is current here: an
                // error map goes straight to the listener as the finish result, and a null result
                // (success) triggers the upload.
                if (result != null && result.get(FOSKeys.KEY_ERROR) != null) {
                    FOSAuthenticator.this.callbackHandler.notifyFinish(FOSAuthenticator.this.result);
                } else {
                    postData();
                }
            }

            @Override
            protected void onFaceStatus(Map<String, Object> faceStatus) {
                FOSAWLogger.logD(" onNewFaceStatus ");
                callbackHandler.notifyFaceStatus(faceStatus);
            }

            @Override
            protected void onResult(Map<String, Object> result) {
                FOSAWLogger.logD(" onResult ");
                FOSAuthenticator.this.result = result;
            }
        };
        controller.setPreview(cameraPreview);
        return true;
    }

    private void postData() {
        FOSAWLogger.logD(" postData() ");
        //获取请求方的参数
        String terminalId = ParamUtils.getString(config, FOSKeys.KEY_TERMINAL_ID, "");
        String memberId = ParamUtils.getString(config, FOSKeys.KEY_MEMBER_ID, "");
        String transId = ParamUtils.getString(config, FOSKeys.KEY_TRANS_ID, "");
        String tradeDate = ParamUtils.getString(config, FOSKeys.KEY_TRADE_DATE, "");
        String idCard = ParamUtils.getString(config, FOSKeys.KEY_ID_CARD, "");
        String idHolder = ParamUtils.getString(config, FOSKeys.KEY_ID_HOLDER, "");
        String is_photo = ParamUtils.getString(config, FOSKeys.KEY_IS_PHOTO, "");
        boolean alivedet = ParamUtils.getBoolean(config, FOSKeys.KEY_ALIVE_DET, false);

        requestParams.put(FOSKeys.KEY_TERMINAL_ID, terminalId);
        requestParams.put(FOSKeys.KEY_MEMBER_ID, memberId);
        requestParams.put("data_type", "json");

        //data_content
        String certName = ParamUtils.getString(config, FOSKeys.KEY_CER_NAME, "");
        String certPassword = ParamUtils.getString(config, FOSKeys.KEY_CER_PASSWORD, "");
        StringBuffer dataContentStr = new StringBuffer();
        // The JSON is built by hand in a fixed key order with values inserted verbatim; each field
        // ends with a separator that opens the next key, so id_holder must come last to close the
        // object.
        dataContentStr.append("{\"").append(FOSKeys.KEY_TERMINAL_ID).append("\":\"").append(terminalId).append("\",\"").append(FOSKeys.KEY_MEMBER_ID).append("\":\"").append(memberId).append("\",\"").append(FOSKeys.KEY_TRANS_ID).append("\":\"").append(transId).append("\",\"").append(FOSKeys.KEY_TRADE_DATE).append("\":\"").append(tradeDate).append("\",\"").append(FOSKeys.KEY_ID_CARD).append("\":\"").append(idCard).append("\",\"");
        //可选字段 is_photo
        if (!TextUtils.isEmpty(is_photo)) {
            dataContentStr.append(FOSKeys.KEY_IS_PHOTO).append("\":\"").append(is_photo).append("\",\"");
        }
        // The alivedet field is written only when the flag is true, so when it is present its
        // value is always the string true.
        if (ParamUtils.getBoolean(config, FOSKeys.KEY_ALIVE_DET)) {
            dataContentStr.append(FOSKeys.KEY_ALIVE_DET).append("\":\"").append(alivedet).append("\",\"");
        }
        // Example: with terminal T, member M, trans X, date D, card C, holder H, an empty is_photo
        // and alivedet false, the result is
        // {"terminal_id":"T","member_id":"M","trans_id":"X","trade_date":"D","id_card":"C","id_holder":"H"}.
        dataContentStr.append(FOSKeys.KEY_ID_HOLDER).append("\":\"").append(idHolder).append("\"}");

        // The JSON is base64-encoded with whitespace removed, then encrypted with the certificate
        // name and password from config; the encrypted string becomes data_content.
        String contentB64String = Base64.encodeToString(dataContentStr.toString().getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        //加密 data_content
        String encStr = CryptoUtils.encrypt(context, certName, certPassword, contentB64String);
        requestParams.put("data_content", encStr);
        // photoBase64 comes from the latest onImagesCollected, which the controller calls before
        // onStopped on the success path that leads here.
        requestParams.put("photo", photoBase64);

        // Falls back to a built-in endpoint when config has no server entry.
        String server = ParamUtils.getString(config, FOSKeys.KEY_SERVER,
                "https://id.faceauth.example/biology/v2/hdPhotoAuth");
        // Kept in a field so cancel can abort it.
        request = new ServerRequest(server, requestParams) {
            @Override
            public void onResponse(Object object) {
                FOSAWLogger.logD("onResponse");
                // An FOSError is converted to a map, while a map response carries the raw body
                // under KEY_JSON_STRING, which is parsed to become the result.
                if (object instanceof FOSError) {
                    response = ParamUtils.toMap((FOSError) object);
                } else if (object instanceof Map) {
                    String jsonString = (String) ((Map) object).get(FOSKeys.KEY_JSON_STRING);
                    Map map = ParamUtils.parseJson(jsonString);
                    response = map;
                }
                // Sent for every response, including types matched by neither branch.
                callbackHandler.notifyFinish(response);
            }
        };
        request.send();
    }

    /**
     * Callbacks run on the main thread through CallbackHandler, in the order ready, face status
     * per frame, end of collecting, collected images (success only), finish; a busy controller
     * yields only finish.
     */
    public interface FOSAuthenticatorListener {
        void onReadyForAuthenticating();

        void onFaceStatusChanged(Map<String, Object> faceStatus);

        void onCollectedImages(List<byte[]> images);

        void onEndOfCollecting();

        void onFinish(Map<String, Object> result);

        void onError(FOSError error);
    }

    /**
     * Posts controller events onto the main looper so listener calls run on the UI thread, and
     * holds the authenticator only weakly so queued messages do not keep it alive.
     */
    private static class CallbackHandler extends Handler {

        /**
         * Message codes carried in msg.what and dispatched by the switch in handleMessage.
         */
        private final int msgCollectingReady = 0x01;
        private final int msgCollectingStatusChanged = 0x02;
        private final int msgEndOfCollecting = 0x03;
        private final int msgError = 0x07;
        private final int msgFinish = 0x08;
        private final int msgCollectedImages = 0x09;
        private WeakReference<FOSAuthenticator> authenticatorRef;
        private FOSAuthenticatorListener listener;
        /**
         * Once an error message has been handled, only end-of-collecting and finish messages still
         * reach the listener.
         */
        private boolean errorOccurred = false;

        CallbackHandler(FOSAuthenticator authenticator) {
            super(Looper.getMainLooper());
            this.authenticatorRef = new WeakReference<>(authenticator);
        }

        void setListener(FOSAuthenticatorListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the authenticator has been garbage-collected, every pending message is dropped.
            FOSAuthenticator authenticator = authenticatorRef.get();
            if (authenticator == null) {
                FOSAWLogger.logE("CallbackHandler#FOSAuthenticator is null");
                return;
            }
            if (errorOccurred) {
                if (msg.what != msgEndOfCollecting && msg.what != msgFinish) {
                    return;
                }
            }
            // Messages that arrive before a listener is set are discarded, not queued.
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case msgCollectingReady:
                    listener.onReadyForAuthenticating();
                    break;
                case msgCollectingStatusChanged:
                    Map<String, Object> faceStatus = (Map<String, Object>) msg.obj;
                    listener.onFaceStatusChanged(faceStatus);
                    break;
                case msgEndOfCollecting:
                    listener.onEndOfCollecting();
                    break;
                case msgCollectedImages:
                    List<byte[]> images = (List<byte[]>) msg.obj;
                    listener.onCollectedImages(images);
                    break;
                case msgError:
                    errorOccurred = true;
                    FOSError error = (FOSError) msg.obj;
                    listener.onError(error);
                    break;
                case msgFinish:
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    listener.onFinish(result);
                    break;
                default:
                    break;
            }
        }

        /**
         * Each notify method wraps its argument in a pooled Message and queues it; the payload
         * object itself is passed along.
         */
        void notifyReady() {
            Message message = Message.obtain(this, msgCollectingReady);
            message.sendToTarget();
        }

        void notifyFaceStatus(Map<String, Object> faceStatus) {
            Message message = Message.obtain(this, msgCollectingStatusChanged, faceStatus);
            message.sendToTarget();
        }

        void notifyEndOfCollecting() {
            Message message = Message.obtain(this, msgEndOfCollecting);
            message.sendToTarget();
        }

        void notifyCollectedImages(List<byte[]> images) {
            Message message = Message.obtain(this, msgCollectedImages, images);
            message.sendToTarget();
        }

        void notifyFinish(Map<String, Object> result) {
            Message message = Message.obtain(this, msgFinish, result);
            message.sendToTarget();
        }
    }
}
