/*
 * Two states, Idle and Working, with no data or behavior attached.
 */
package com.jw.wushiguang.utils;

public enum WorkingStatus {
Idle, Working;
}
