package com.jw.wushiguang.ui.base;

/**
 * 所有的model都必须实现这个顶级接口
 */

public interface BaseModel {
}
