/*
 * Item that keeps its enabled flag in its own field, overriding BaseItem's accessors.
 */
package com.dorvadex.android.livehome.data;

public class ToggleItem extends BaseItem {
    private boolean enabled8 = false;

    @Override
    public void setEnabled(boolean z) { enabled8 = z; }
    @Override
    public boolean isEnabled() { return enabled8; }
}
