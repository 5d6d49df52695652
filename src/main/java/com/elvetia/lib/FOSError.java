package com.elvetia.lib;

/**
 * An error of the face SDK. It is not thrown: it travels in result maps under
 * {@link FOSKeys#KEY_ERROR} and is handed to the listener as it is.
 */
public class FOSError {

    public final int errorCode;
    public final String errorDescription;

    public FOSError(int errorCode) {
        this.errorCode = errorCode;
        this.errorDescription = describe(errorCode);
    }

    private static String describe(int errorCode) {
        switch (errorCode) {
            case 1007:
                // the verification reply is missing or is not JSON
                return "认证结果解析失败，请重试";
            case 1008:
                // the round ended without one usable face image
                return "未采集到人脸图片，请重试";
            case 1009:
                // another round is running, or no camera or detector could be had
                return "人脸识别引擎正忙或未能启动，请稍后重试";
            case 1010:
                return "人脸识别已取消";
            case 2006:
                return "人脸检测过程出错，请重试";
            default:
                return "未知错误(" + errorCode + ")";
        }
    }
}
