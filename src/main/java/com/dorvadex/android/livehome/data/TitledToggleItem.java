/*
 * Item with a second title kept apart from BaseItem's title, and its own enabled flag overriding
 * BaseItem's.
 */
package com.dorvadex.android.livehome.data;

public class TitledToggleItem extends BaseItem {
    private boolean enabled9 = false;
    private String title2 = null;

    public void setTitle2(String str) { title2 = str; }
    @Override
    public void setEnabled(boolean z) { enabled9 = z; }
    @Override
    public boolean isEnabled() { return enabled9; }
    public String getTitle2() { return title2; }
}
