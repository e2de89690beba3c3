/*
 * Item that overrides BaseItem's enabled accessors with its own flag, which setPowerState
 * therefore also sets.
 */
package com.dorvadex.android.livehome.data;

public class BoolItem extends BaseItem {
    private int index = -1;
    private boolean enabled11 = false;
    private String text = null;

    @Override
    public void setEnabled(boolean z) { enabled11 = z; }
    @Override
    public boolean isEnabled() { return enabled11; }
}
