package com.scwang.smartrefresh.layout.d;

/**
 * 下拉刷新视图接口
 */

public interface d extends c_2,a_2 {
}
