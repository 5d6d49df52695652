package com.jw.wushiguang.entity;

/**
 * Description:我的页面
 */
public class MyInfoEntity {

    /**
     * user_id : 115
     * realname :
     * cardno :
     * zhimafen : 585
     * phone :
     * realstatus : 无需上传
     * current_verify :
     * call_log :
     * bind_bank :
     * address_book :
     * education :
     * linkman :
     * job_info :
     * people_info :
     * is_lock :
     */

    private String user_id;
    private String realname;
    private String cardno;
    private String zhimafen;
    private String phone;
    private String realstatus;
    private String current_verify;
    private String call_log;
    private String bind_bank;
    private String address_book;
    private String education;
    private String linkman;
    private String job_info;
    private String people_info;
    private String is_lock;
}
