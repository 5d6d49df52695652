/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model.IDCardResult): the fields read from an
 * ID card, with the picture's status and risk type as the service reports them ("normal" for a
 * clear picture of a real card, "non_idcard" for a picture that shows no card). A field the card
 * does not show is null.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private final String name;
    private final String idNumber;
    private final String ethnic;
    private final String address;
    private final String expiryDate;
    private String imageStatus = "normal";
    private String riskType = "normal";

    public IDCardResult(String name, String idNumber, String ethnic, String address, String expiryDate) {
        this.name = name;
        this.idNumber = idNumber;
        this.ethnic = ethnic;
        this.address = address;
        this.expiryDate = expiryDate;
    }

    /**
     * The answer for a picture in which no card can be read.
     */
    public static IDCardResult noCard() {
        IDCardResult result = new IDCardResult(null, null, null, null, null);
        result.imageStatus = "non_idcard";
        return result;
    }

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
