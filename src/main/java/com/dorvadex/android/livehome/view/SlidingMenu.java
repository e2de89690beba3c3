/*
 * Lays out a menu view pinned to the right edge, with a full-size SlidingMenuLayout over it that
 * holds the center view. The calls must come in this order: setAlignScreenWidth, then
 * setRightView, then setCenterView. If the order is broken, the right view gets a stale width, or
 * the content layout is handed a null right view. closeMenu needs setCenterView to have run first.
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 滑动菜单主页控件，此控件由中页和右页组成.
 * <p>
 * {@link SlidingMenu#setRightView(View)} 必须在 {@link SlidingMenu#setCenterView(View)} 方法之前被调用.
 */
public class SlidingMenu extends RelativeLayout {
	private SlidingMenuLayout contentLayout;
	 
	private View rightView;
	private int alignScreenWidth;
	
	public SlidingMenu(Context context) {
		super(context);
	}
	
	
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public void closeMenu(){
		contentLayout.showRightMenu();
	}
	
	public void setAlignScreenWidth(int X){
		alignScreenWidth = X;
	}
	
	/**
	 * 设置中页视图
	 */
	public void setCenterView(View centerView) {
		LayoutParams centerParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentLayout = new SlidingMenuLayout(getContext()); // *** 这里就是实际的布局
		// This is added after the right view, so RelativeLayout draws it on top.
		addView(contentLayout, centerParam);
		contentLayout.setView(centerView);
		contentLayout.invalidate();
		contentLayout.setRightView(rightView);
	}
	
	/**
	 * 设置右页视图
	 */
	public void setRightView(View rightView) {
		// The width is read when this method is called, so it is 0 unless setAlignScreenWidth was
		// called earlier.
		LayoutParams params = new LayoutParams(alignScreenWidth, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightView, params); // 首先 Right 在右页生成
		
		this.rightView = rightView;
	}
}
