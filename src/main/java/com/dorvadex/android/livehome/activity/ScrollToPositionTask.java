/*
 * Sets the time wheel to one stored index; TimePositionFinder posts it with runOnUiThread because
 * it changes a view.
 */
package com.dorvadex.android.livehome.activity;

class ScrollToPositionTask
    implements Runnable
{
    private final int position;
    final TimePositionFinder finder;

    ScrollToPositionTask(TimePositionFinder timepositionfinder, int i)
    {
        finder = timepositionfinder;
        position = i;
    }

    public void run()
    {
        finder.activity.timeWheel.setCurrentItem(position);
    }
}
