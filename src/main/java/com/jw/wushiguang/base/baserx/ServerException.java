/*
 * Checked exception that carries only a message string, with no error code or cause.
 */
package com.jw.wushiguang.base.baserx;

public class ServerException extends Exception {

    public ServerException(String msg) {
        super(msg);
    }
}
