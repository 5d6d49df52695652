/*
 * A read-only bank card entry holding bank_id, bankname and bankcard, with no setters.
 */
package com.jw.wushiguang.entity;

public class BankCardInfo {
    private int bank_id;
    private String bankname;
    private String bankcard;

    public int getBank_id() {
        return bank_id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcard() {
        return bankcard;
    }
}
