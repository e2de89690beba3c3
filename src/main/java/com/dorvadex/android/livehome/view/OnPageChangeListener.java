/*
 * Callback that SlidingMenuLayout calls with page number 1, 2 or 3.
 */
package com.dorvadex.android.livehome.view;

/**
 *页面改变监听器
 */
public interface OnPageChangeListener {
    public  void  onPageChanged(int position);
}
