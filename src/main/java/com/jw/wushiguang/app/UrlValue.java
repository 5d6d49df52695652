/*
 * Holds the server address constants. The four page URLs are built by appending a path to BASEURL,
 * so changing BASEURL moves all four, while URL, WEBURL and YQURL are written out in full.
 */
package com.jw.wushiguang.app;

/**
 * Description: URL 常量
 */
public class UrlValue {
    public static final String BASEURL  ="http://app.shop.example";
    public static final String URL = "http://app.shop.example/app/";
    public static final String WEBURL = "http://app.shop.example/login/";
    public static final String AGGREMENT =BASEURL + "/login/agreement";
    public static final String INFOMATION = BASEURL + "/login/information";
    public static final String SERVICEPSDURL = BASEURL + "/login/reset_password";
    public static final String ABOUT = BASEURL + "/login/about";


    public static final String YQURL = "http://partner.example/api/";
}
