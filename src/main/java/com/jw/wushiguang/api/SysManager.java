/*
 * Keeps the Baidu OCR keys and two count values as strings in one lazily created instance. Each
 * field stays null until its setter runs. Nothing here saves them, so a new process starts with
 * all of them unset.
 */
package com.jw.wushiguang.api;

/**
 * 服务器系统配置（getSystemconfig 返回的值），在内存中保存，供各页面读取
 */
public class SysManager {

    private static SysManager instance;

    /**
     * 百度云OCR的API Key
     */
    private String BAIDU_CLOUD_AK_KEY;
    /**
     * 百度云OCR的Secret Key
     */
    private String BAIDU_CLOUD_SK_KEY;
    private String ADDRESS_BOOK_COUNTS;
    private String USER_LINKMAN_COUNTS;

    private SysManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance, which would
     * leave setters writing to one copy while readers see another.
     */
    public static synchronized SysManager getInstance() {
        if (instance == null) {
            instance = new SysManager();
        }
        return instance;
    }

    public String getBAIDU_CLOUD_AK_KEY() {
        return BAIDU_CLOUD_AK_KEY;
    }

    public void setBAIDU_CLOUD_AK_KEY(String BAIDU_CLOUD_AK_KEY) {
        this.BAIDU_CLOUD_AK_KEY = BAIDU_CLOUD_AK_KEY;
    }

    public String getBAIDU_CLOUD_SK_KEY() {
        return BAIDU_CLOUD_SK_KEY;
    }

    public void setBAIDU_CLOUD_SK_KEY(String BAIDU_CLOUD_SK_KEY) {
        this.BAIDU_CLOUD_SK_KEY = BAIDU_CLOUD_SK_KEY;
    }

    public void setADDRESS_BOOK_COUNTS(String ADDRESS_BOOK_COUNTS) {
        this.ADDRESS_BOOK_COUNTS = ADDRESS_BOOK_COUNTS;
    }

    public String getUSER_LINKMAN_COUNTS() {
        return USER_LINKMAN_COUNTS;
    }

    public void setUSER_LINKMAN_COUNTS(String USER_LINKMAN_COUNTS) {
        this.USER_LINKMAN_COUNTS = USER_LINKMAN_COUNTS;
    }
}
