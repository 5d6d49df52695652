/*
 * Adds no members to CodeEntry and only gives nation entries a type of their own.
 */
package com.jw.wushiguang.entity;

public class Nation extends CodeEntry {
}
