/*
 * Adds no members to CodeEntry and only gives relation entries a type of their own.
 */
package com.jw.wushiguang.entity;

public class Relation extends CodeEntry {
}
