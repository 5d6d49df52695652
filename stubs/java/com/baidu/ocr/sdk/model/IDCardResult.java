/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model.IDCardResult): the fields read from an
 * ID card. The stand-in OCR has no recognition engine and never produces one; the type is here for
 * the callers' listeners.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private String name;
    private String idNumber;
    private String ethnic;
    private String address;
    private String expiryDate;
    private String imageStatus;
    private String riskType;

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getAddress() {
        return address;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public String getRiskType() {
        return riskType;
    }
}
