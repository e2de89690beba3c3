/*
 * Item holding a label and a count along with its own enabled flag; count starts at -1 until set.
 */
package com.dorvadex.android.livehome.data;

public class NumberItem extends BaseItem {
    private int unusedIndex = -1;
    private int count = -1;
    private boolean enabled5 = false;
    private String label = null;

    public void setLabel(String str) { label = str; }
    @Override
    public void setEnabled(boolean z) { enabled5 = z; }
    @Override
    public boolean isEnabled() { return enabled5; }
    public void setCount(int i) { count = i; }
    public String getLabel() { return label; }
    public int getCount() { return count; }
    /** The mode the list row shows as its label. */
    public void setStatus(String str) { label = str; }
}
