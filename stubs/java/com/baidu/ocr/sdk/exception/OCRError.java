/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.exception.OCRError): why an OCR call failed,
 * with the error code in the message.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(int errorCode, String message) {
        super("[" + errorCode + "] " + message);
    }
}
