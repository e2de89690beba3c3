/*
 * Item that keeps its enabled flag in its own field, overriding BaseItem's accessors.
 */
package com.dorvadex.android.livehome.data;

public class EnabledItem extends BaseItem {
    private boolean enabled7 = false;

    @Override
    public void setEnabled(boolean z) { enabled7 = z; }
    @Override
    public boolean isEnabled() { return enabled7; }
}
