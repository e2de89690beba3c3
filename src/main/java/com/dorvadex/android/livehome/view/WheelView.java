/*
 * A vertical wheel picker drawn directly on its own canvas. Item views come from a WheelAdapter,
 * are cached per index, and are measured and drawn around the centre slot. Touch moves feed
 * doScroll, which turns pixels into whole-item steps through setCurrentItem and keeps the
 * remainder as scrollingOffset. Release snaps to the nearer item and resets the offset. Change
 * listeners hear each index change, and drag listeners hear the start and end of each drag.
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Vertical wheel picker. The current item sits in the middle between two lines, and dragging up
 * or down moves one item per item height; on release the wheel settles on the nearest item.
 */
public class WheelView extends View {

	/**
	 * Fallback row height in pixels, used when no item can be measured or an item measures zero.
	 */
	private static final int DEFAULT_ITEM_HEIGHT = 40;

	private WheelAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Zero means not yet measured; getItemHeight fills it lazily, and setViewAdapter resets it.
	 */
	private int itemHeight = 0;
	// 当前拖动的偏移，正值表示手指向下
	private int scrollingOffset = 0;
	private float lastTouchedY;
	private boolean isScrollingPerformed = false;
	/**
	 * One view per item index, passed back to the adapter as convertView. The map is kept until
	 * setViewAdapter clears it.
	 */
	private Map<Integer, View> itemViews = new HashMap<Integer, View>();
	private Paint centerPaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		centerPaint.setColor(Color.GRAY);
		centerPaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Indexes outside the adapter's items are ignored. The changing listeners hear the old and the
	 * new index.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemCount()) {
			return;
		}
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Hears when a drag starts and when the wheel has settled after it.
	 */
	public void addDragListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private View getItemView(int index) {
		// Passing the cached view lets the adapter reuse it; a null result leaves any earlier
		// cached view for that index in place.
		View view = viewAdapter.getView(index, itemViews.get(index), null);
		if (view != null) {
			itemViews.put(index, view);
		}
		return view;
	}

	private int getItemHeight() {
		// Item 0 is measured once without constraints and its height is used for every row.
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemCount() > 0) {
			View view = getItemView(0);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight > 0 ? itemHeight : DEFAULT_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, items 40 px high with 5 visible ask for 200 px, unless the parent's spec
		// restricts it.
		int height = getItemHeight() * visibleItems;
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int height = getItemHeight();
		// The top of the centre slot, which puts the current item in the middle of the view.
		int centerTop = (getHeight() - height) / 2;
		// With 5 visible items, half is 3, so indexes current-3 to current+3 are drawn. The extra
		// row on each side fills the gap while a drag shifts everything by scrollingOffset.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = i >= 0 && i < viewAdapter.getItemCount() ? getItemView(i) : null;
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), height);
			canvas.save();
			// Each row is placed by its distance from the current item plus the drag offset.
			canvas.translate(0, centerTop + (i - currentItem) * height + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// The two lines mark the top and bottom of the centre slot.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, centerPaint);
		canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// Returning true consumes the touch even when the wheel cannot scroll.
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// Only the movement since the previous event is passed, because lastTouchedY is
			// updated right after.
			doScroll((int) (event.getY() - lastTouchedY));
			lastTouchedY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在最近的一项
			if (Math.abs(scrollingOffset) > getItemHeight() / 2) {
				// A positive offset means the finger moved down, which brings up the previous
				// item. For example, with height 40 an offset of 25 exceeds 20 and selects
				// currentItem-1.
				setCurrentItem(currentItem + (scrollingOffset > 0 ? -1 : 1));
			}
			// Cleared after setCurrentItem, so the wheel always rests exactly on an item.
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves by delta pixels: every whole item height passed moves the current item by one, and the
	 * wheel does not move past its first or last item.
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		int offset = scrollingOffset + delta;
		int last = viewAdapter.getItemCount() - 1;
		// For example, height 40, current 5 and offset 90 give position 5 - 90/40 = 3. Integer
		// division drops the partial item, and the result is clamped to 0..last.
		int position = Math.max(0, Math.min(last, currentItem - offset / height));
		// Removes the pixels used up by the items passed. In the example, 90 - 2*40 = 10 px are
		// left as the offset.
		offset -= (currentItem - position) * height;
		setCurrentItem(position);
		// At the first or last item, any offset pulling beyond the end is dropped, so the wheel
		// cannot be dragged past its ends.
		if ((position <= 0 && offset > 0) || (position >= last && offset < 0)) {
			offset = 0;
		}
		scrollingOffset = offset;
		invalidate();
	}
}
