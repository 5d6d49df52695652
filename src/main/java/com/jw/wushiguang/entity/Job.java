/*
 * Adds nothing to CodeEntry; the subclass only gives its list a distinct element type.
 */
package com.jw.wushiguang.entity;

public class Job extends CodeEntry {
}
