/*
 * Item that keeps its enabled flag in its own field instead of BaseItem's, so
 * BaseItem.setPowerState also lands in that field.
 */
package com.dorvadex.android.livehome.data;

public class AdvancedItem extends BaseItem {
    private int lastError = -1;
    private boolean enabled10 = false;
    private boolean locked = false;
    private String label = null;
    private int priority = 0;
    private int level = 0;
    private static int STATE_IDLE = 0;
    private static int MAX_ATTEMPTS = 3;
    private static int DEFAULT_ATTEMPTS = 3;

    @Override
    public void setEnabled(boolean z) { enabled10 = z; }
    @Override
    public boolean isEnabled() { return enabled10 ; }
}
