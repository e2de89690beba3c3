/*
 * A horizontally scrolling container. One FrameLayout holds the page set through setView, and
 * scrolling the whole layout slides that page aside to uncover a menu area on either side.
 * Horizontal drags are taken from children in onInterceptTouchEvent and followed in onTouchEvent.
 * On release, a 500 ms Scroller animation snaps the layout to the main page or to a menu,
 * depending on whether the drag passed half of that menu's width, and computeScroll drives that
 * animation frame by frame. setRightView only stores the right view, and this layout switches its
 * visibility and focus as the page moves. Page changes are reported as 1 (main), 2 (right) or 3
 * (left).
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlidingMenuLayout extends ViewGroup {
	private Scroller scroller; //控制视图平滑的移动
	/**
	 * Distance in pixels a finger must move sideways before a drag starts.
	 */
	private int touchSlop;
	/**
	 * Once a drag runs, this follows the finger's X, so each move scrolls by the difference since
	 * the previous event.
	 */
	private float downX; //手指在本控件上按下的X 鼠标触屏绝对位置
	private float downY;
	private VelocityTracker velocityTracker;
	/**
	 * Set once a horizontal drag passes touchSlop, and reset on each new press in
	 * onInterceptTouchEvent.
	 */
	private boolean dragging;  //本控件是否正处于拖动状态
	//左边的菜单视图
	private View menuView;
	//右边的菜单视图
	private View rightView;
	//本控件需要显示的视图
	private FrameLayout contentView;
	private OnPageChangeListener pageListener;
	//当前显示的页面，主页面为1 左菜单为3 右菜单为2
	private int currentPage = 0;

	public SlidingMenuLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 实例化本控件需要显示的视图
		contentView = new FrameLayout(getContext());
		contentView.setBackgroundColor(Color.BLACK);
		//实例化Scroller对象
		scroller = new Scroller(getContext());
		//系统控件，手指一碰不能立即滑动，里面为最小滑动距离，
		//只有当移动距离大于当前值，控件才开始滑动
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		//把本控件需要显示的视图录入本viewGroup中
		addView(contentView);
	}

	//左边菜单的宽度
	private int getLeftMenuWidth() {
		// A missing menu counts as width 0, which the drag code reads as no menu on that side.
		return menuView == null ? 0 : menuView.getWidth();
	}

	//右边菜单的宽度
	private int getRightMenuWidth() {

		return rightView == null ? 0 : rightView.getWidth();
	}

	//显示右边的菜单
	public void showRightMenu() {
		// rightView must be set first. The view scrolls only from exactly 0 or exactly the menu
		// width; currentPage becomes 1 when it scrolls back from the menu width, otherwise 2.
		rightView.setVisibility(View.VISIBLE);
		rightView.requestFocus();
		int rightMenuWidth = rightView.getWidth();
		int scrollX = getScrollX();
		if (scrollX == 0) {//当前页面为主页面
			smoothScrollBy(rightMenuWidth);
		} else if (scrollX == rightMenuWidth) {// 正处于右边页面
			smoothScrollBy(-rightMenuWidth);
		}
		currentPage = (scrollX == rightMenuWidth && rightMenuWidth != 0) ? 1 : 2;
		if (pageListener != null) {
			pageListener.onPageChanged(currentPage);
		}
	}

	/**
	 * Starts a 500 ms Scroller animation from the current scroll and invalidates, so computeScroll
	 * runs on the next draw and moves the view.
	 */
	void smoothScrollBy(int dx) {
		final int sx = getScrollX();
		scroller.startScroll(sx, getScrollY(), dx, getScrollY(), 500);
		invalidate();
	}

	/**
	 * Turned on while a drag moves the children, and turned off again when the scroll settles in
	 * computeScroll.
	 */
	void enableChildrenDrawingCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.setDrawingCacheEnabled(true);
		}
	}

	void disableChildrenDrawingCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Called during drawing. While the Scroller runs, it moves to the scroller's current position
	 * and invalidates again to ask for the next frame; once the scroller has finished, it turns
	 * the children's drawing caches off.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				final int oldX = getScrollX();
				final int oldY = getScrollY();
				final int x = scroller.getCurrX();
				final int y = scroller.getCurrY();

				if (oldX != x || oldY != y) {
					scrollTo(x, y);
				}

				// Keep on drawing until the animation has finished.
				invalidate();
				return;
			} else {
				disableChildrenDrawingCache();
			}
		} else {
			disableChildrenDrawingCache();
		}
		return;
	}

	public View getMenuView() {
		return menuView;
	}

	public View getRightView() {
		return rightView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Returns true, taking the gesture from the children, only after horizontal movement passes
	 * touchSlop and exceeds vertical movement. With touchSlop 8, a move of 12 across and 5 down
	 * starts a drag, while 12 across and 20 down does not. downX is reset at that point so the
	 * first scroll step is measured from there.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
			// 手指在本控件上是首次按下
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				dragging = false;
				break;
			// 手指在本控件上移动
			case MotionEvent.ACTION_MOVE:
				float diffX = Math.abs(x - downX);
				float diffY = Math.abs(y - downY);
				if (diffX > touchSlop//超过最小滑动距离
						&& diffX > diffY) {//水平滑动距离大于垂直滑动距离
					dragging = true;
					downX = x;
				}
				break;
		}
		return dragging;
	}

	/**
	 * Only the content frame is laid out, filling this layout; scrolling shifts it rather than
	 * laying it out again.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		contentView.layout(0, 0, right-left, bottom-top);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		contentView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		//追踪本控件上手指的滑动事件
		velocityTracker.addMovement(ev);
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		switch (action) {
			//手指在手机上首次按下
			case MotionEvent.ACTION_DOWN:
				// A press stops any snap animation, so the finger takes over from the current
				// position.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				//记录鼠标的上一次位置,手指放下的位置
				downX = x;
				downY = y;
				// Declines the press and the rest of its gesture when a menu is fully open and the
				// press lands on the uncovered side. For example, with width 480 and a 300-wide
				// right menu open, a press at X 400 lies beyond 180 and is not handled here.
				if (getScrollX() == -getLeftMenuWidth() && downX < getLeftMenuWidth()
						|| getScrollX() == getRightMenuWidth() && downX > getWidth() - getRightMenuWidth()) {
					return false;
				}
				break;

			//手指从手机上拿开
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (dragging) {
					//设置待显示视图的滑动速度
					final VelocityTracker velocityTracker = this.velocityTracker;
					velocityTracker.computeCurrentVelocity(1000);
					//获取水平滑动速度
					int velocityX = (int) velocityTracker.getXVelocity();
					// Snap rule: past half of a menu's width opens that menu, otherwise the layout
					// returns to main. With a 300-wide right menu, scrollX 200 is above 150,
					// giving dx = 100 and page 2; scrollX 100 gives dx = -100 and page 1.
					int scrollX = getScrollX(); //本控件X方向移动距离
					int dx = 0; // 这次滑动的X方向移动距离
					//本控件当前显示情况，处于左菜单滑出情况
					if (scrollX < 0) {
						if (scrollX < -getLeftMenuWidth() / 2) {// 本控件往右移动的距离过长
							dx = -getLeftMenuWidth() - scrollX;//所以直接偏移到左菜单页面
							currentPage = 3;
						} else if (scrollX >= -getLeftMenuWidth() / 2) {//移动了不到一半,返回
							dx = -scrollX;
							currentPage = 1;
						}
					} else {//本控件当前显示情况，处于右菜单滑出情况
						if (scrollX > getRightMenuWidth() / 2) {//本控件往左移动的距离过长，直接偏移到右菜单页面
							dx = getRightMenuWidth() - scrollX;
							currentPage = 2;
						} else if (scrollX <= getRightMenuWidth() / 2) {// 本控件往左移动距离没到一半，返回主页面
							dx = -scrollX;
							currentPage = 1;
						}
					}
					smoothScrollBy(dx);
					disableChildrenDrawingCache();
					// The listener hears the page after every released drag, even when the page
					// has not changed.
					if (pageListener != null) {
						pageListener.onPageChanged(currentPage);
					}
				}
				break;

			//手机在屏幕上滑动时
			case MotionEvent.ACTION_MOVE:
				// Same slop test as onInterceptTouchEvent, for drags that start on this view
				// itself.
				if (!dragging && Math.abs(x - downX) > touchSlop
						&& Math.abs(x - downX) > Math.abs(y - downY)) {
					dragging = true;
					downX = x;
				}
				if (dragging) {
					enableChildrenDrawingCache();
					//滑动X方向的距离
					float deltaX = downX - x;
					// downX moves with the finger, so each event scrolls only by its own step. A
					// finger moving left gives a positive deltaX and a larger scrollX, which
					// uncovers the right side.
					downX = x;
					float oldScrollX = getScrollX();
					// Bounds apply only when moving further out from a side already open: up to
					// the right menu width on the right, and down to minus the left menu width on
					// the left.
					float scrollX = oldScrollX + deltaX;//当前X坐标

					//在右或左边界时，本次滑动的scrollX重置边界值
					if (deltaX > 0 && oldScrollX > 0) {// 向左滑动，本次滑动开始时，处于右滑出状态，即本控件处于右滑出状态，主页面移到左边
						float rightBorder = getRightMenuWidth();
						if (scrollX < 0) {// 向左滑动一段距离后，滑到零点，即刚好回到主页面，主页面最左边为零点
							scrollX = 0f;
						} else if (scrollX > rightBorder) {// 不能超过右菜单的宽度
							scrollX = rightBorder;
						}
					} else if (deltaX <= 0 && oldScrollX <= 0) { // 本控件处于左滑出状态，并向右滑动，主页面向右边移动
						float leftBorder = -getLeftMenuWidth();
						// With no left menu width, the move ends here without scrolling.
						if (leftBorder == 0) {//左菜单页面未初始化
							break;
						}
						if (scrollX > 0) {// 向右滑动一段距离后，回到零点，即刚好回到主页面，主页面最左边为零点
							scrollX = 0f;
						} else if (scrollX < leftBorder) {// 不能超过左菜单的宽度
							scrollX = leftBorder;
						}
					}

					scrollTo((int) scrollX, getScrollY());
					// rightView must be set before any drag, because it is shown whenever the
					// scroll is right of 0 and hidden otherwise.
					if (scrollX > 0) {//处于右黑出页面，需要显示右滑出
						rightView.setVisibility(View.VISIBLE);
						rightView.requestFocus();
					} else {
						rightView.setVisibility(View.GONE);
						rightView.clearFocus();
					}
				}
				break;
		}
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return true;
	}

	/**
	 * postInvalidate after every scroll, including those made by computeScroll, asks for a redraw
	 * through the view's message queue.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		postInvalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageListener = listener;
	}

	public void setRightView(View rightView) {
		this.rightView = rightView;
	}

	/**
	 * Only one page is shown at a time, so earlier page views are removed first.
	 */
	public void setView(View view) {
		if (contentView.getChildCount() > 0) {
			contentView.removeAllViews();
		}
		contentView.addView(view);
	}
}
