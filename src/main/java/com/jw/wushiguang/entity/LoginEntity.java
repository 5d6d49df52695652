/*
 * Read-only user_id and login_token Strings; unset fields stay null.
 */
package com.jw.wushiguang.entity;

public class LoginEntity {
    private String user_id;
    private String login_token;

    public String getUser_id() {
        return user_id;
    }

    public String getLogin_token() {
        return login_token;
    }
}
