/*
 * A grid view whose only change is touch dispatch: drags are consumed before the grid sees them,
 * while taps still reach its items.
 */
package com.dorvadex.android.livehome.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridView extends GridView
{
  public GrapeGridView(Context context)
  {
    super(context);
  }

  public GrapeGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public GrapeGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // swallow move events so the grid itself does not scroll
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // Action 2 is MotionEvent.ACTION_MOVE. Returning true marks it handled without passing it on,
    // while down and up still go through, so item taps work.
    if (ev.getAction() == 2)
      return true;
    return super.dispatchTouchEvent(ev);
  }
}
