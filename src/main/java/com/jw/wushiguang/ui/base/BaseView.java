package com.jw.wushiguang.ui.base;

/**  
 * @Description: 所有view的顶级接口
 */
public interface BaseView {
}
