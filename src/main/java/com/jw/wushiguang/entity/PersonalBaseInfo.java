/*
 * Bean for a user's basic profile reply in which every value is a String, including the counts and
 * the flags, so callers must parse or compare text. Values are set and read only through plain
 * getters and setters.
 */
package com.jw.wushiguang.entity;

public class PersonalBaseInfo {

    /**
     * user_id : 69
     * realname :
     * cardno :
     * phone :
     * realstatus : 无需上传
     * call_log : 0
     * bind_bank : 0
     * address_book : 0
     * is_lock : 0
     * people_info : 0
     * job_info : 0
     * linkman : 0
     * borrow_counts : 0
     * bindbankcard : false
     */

    private String user_id;
    private String realname;
    private String cardno;
    private String phone;
    /**
     * Holds descriptive text in the sample, not a code.
     */
    private String realstatus;
    /**
     * This field and the following flag fields are "0" in the sample. Compare them as strings,
     * because they are never converted here.
     */
    private String call_log;
    private String bind_bank;
    private String address_book;
    private String is_lock;
    private String people_info;
    private String job_info;
    private String linkman;
    /**
     * A count kept as text. Integer.parseInt throws NumberFormatException on null or "", so check
     * for those before parsing.
     */
    private String borrow_counts;
    /**
     * The sample shows a boolean, but the value is held as a String. Boolean.parseBoolean returns
     * true only for "true", ignoring case, and returns false for null or any other text.
     */
    private String bindbankcard;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getRealstatus() {
        return realstatus;
    }

    public void setRealstatus(String realstatus) {
        this.realstatus = realstatus;
    }

    public String getCall_log() {
        return call_log;
    }

    public void setCall_log(String call_log) {
        this.call_log = call_log;
    }

    public String getBind_bank() {
        return bind_bank;
    }

    public void setBind_bank(String bind_bank) {
        this.bind_bank = bind_bank;
    }

    public String getAddress_book() {
        return address_book;
    }

    public void setAddress_book(String address_book) {
        this.address_book = address_book;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getPeople_info() {
        return people_info;
    }

    public void setPeople_info(String people_info) {
        this.people_info = people_info;
    }

    public String getJob_info() {
        return job_info;
    }

    public void setJob_info(String job_info) {
        this.job_info = job_info;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getBorrow_counts() {
        return borrow_counts;
    }

    public void setBorrow_counts(String borrow_counts) {
        this.borrow_counts = borrow_counts;
    }

    public String getBindbankcard() {
        return bindbankcard;
    }

    public void setBindbankcard(String bindbankcard) {
        this.bindbankcard = bindbankcard;
    }
}
