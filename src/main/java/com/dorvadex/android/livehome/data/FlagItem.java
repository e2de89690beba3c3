/*
 * Item that overrides BaseItem's enabled accessors with its own flag, so both setEnabled and
 * setPowerState write that flag.
 */
package com.dorvadex.android.livehome.data;

public class FlagItem extends BaseItem {
    private int lowIndex = -1;
    private int highIndex = -1;
    private boolean enabled4 = false;
    private boolean checked = false;
    private String hint = null;

    @Override
    public void setEnabled(boolean z) { enabled4 = z; }
    @Override
    public boolean isEnabled() { return enabled4; }
}
