/*
 * An entry in a list of bank cards. Every field has a setter, so an entry can be built in code as
 * well as filled from a reply.
 */
package com.jw.wushiguang.entity;

public class BankCardListInfo {
    private int bank_id;
    private String bankcard;
    private String bankcode;
    private String bankname;
    /**
     * is_auth and status are plain ints whose meanings are not defined in this class; a value
     * never set reads as 0.
     */
    private int is_auth;
    private String phone;
    private String realname;
    private int status;

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getBankcard() {
        return bankcard;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
