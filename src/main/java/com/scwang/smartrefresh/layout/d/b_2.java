/*
 * Declares callbacks that take either a header of type a.d or a footer of type a.e in parallel
 * overloads. One form passes a percent, an offset, the header or footer height and an extend
 * height, another passes only the two heights, and a third passes a success flag. It also inherits
 * the members of d and e.
 */
package com.scwang.smartrefresh.layout.d;

/**
 * 下拉刷新组件接口
 */

public interface b_2 extends d, e{
    void a(com.scwang.smartrefresh.layout.a.d header, float percent, int offset, int headerHeight, int extendHeight);

    void a(com.scwang.smartrefresh.layout.a.d header,int headerHeight, int extendHeight);
    void a(com.scwang.smartrefresh.layout.a.d header, boolean success);

    void a(com.scwang.smartrefresh.layout.a.e footer, float percent, int offset, int footerHeight, int extendHeight);
    void a(com.scwang.smartrefresh.layout.a.e footer, int footerHeight, int extendHeight);
    void a(com.scwang.smartrefresh.layout.a.e footer, boolean success);

    /**
     * The b overloads repeat the first two a forms for header and footer but have no success-flag
     * form.
     */
    void b(com.scwang.smartrefresh.layout.a.d header, float percent, int offset, int headerHeight, int extendHeight);
    void b(com.scwang.smartrefresh.layout.a.d header, int headerHeight, int extendHeight);

    void b(com.scwang.smartrefresh.layout.a.e footer, float percent, int offset, int footerHeight, int extendHeight);
    void b(com.scwang.smartrefresh.layout.a.e footer, int footerHeight, int extendHeight);
}
