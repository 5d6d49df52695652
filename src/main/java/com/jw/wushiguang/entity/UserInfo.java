/*
 * Holds one user's record as a mutable bean: a fixed set of private fields, each read and written
 * only through its own getter and setter, with no validation or logic between them. Accessor names
 * keep the underscored field names, so bean property names derived from getUser_id and the rest
 * match the fields exactly.
 */
package com.jw.wushiguang.entity;

public class UserInfo {
    /**
     * Primitive int fields default to 0 until set, so an unset flag or count cannot be told apart
     * from an explicit 0.
     */
    private int user_id;
    private String realname;
    /**
     * String fields default to null, and their setters store whatever is passed, including null or
     * empty text; nothing checks the format of cardno or phone.
     */
    private String cardno;
    private String phone;
    private int is_lock;
    /**
     * Unlike the int fields after it, current_verify is a String, so an absent value is null
     * rather than 0.
     */
    private String current_verify;
    private int realstatus;
    private int call_log;
    private int address_book;
    private int linkman;
    private int education;
    private int zhimafen;
    private int bind_bank;
    private int people_info;
    private int job_info;

    public int getUser_id() {
        return user_id;
    }

    /**
     * Setters overwrite the field without checks, so a negative or repeated id is accepted as is.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getCurrent_verify() {
        return current_verify;
    }

    public void setCurrent_verify(String current_verify) {
        this.current_verify = current_verify;
    }

    public int getRealstatus() {
        return realstatus;
    }

    public void setRealstatus(int realstatus) {
        this.realstatus = realstatus;
    }

    public int getCall_log() {
        return call_log;
    }

    public void setCall_log(int call_log) {
        this.call_log = call_log;
    }

    public int getAddress_book() {
        return address_book;
    }

    public void setAddress_book(int address_book) {
        this.address_book = address_book;
    }

    public int getLinkman() {
        return linkman;
    }

    public void setLinkman(int linkman) {
        this.linkman = linkman;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getZhimafen() {
        return zhimafen;
    }

    public void setZhimafen(int zhimafen) {
        this.zhimafen = zhimafen;
    }

    public int getBind_bank() {
        return bind_bank;
    }

    public void setBind_bank(int bind_bank) {
        this.bind_bank = bind_bank;
    }

    public int getPeople_info() {
        return people_info;
    }

    public void setPeople_info(int people_info) {
        this.people_info = people_info;
    }

    public int getJob_info() {
        return job_info;
    }

    public void setJob_info(int job_info) {
        this.job_info = job_info;
    }
}
