/*
 * Item with a label and its own enabled flag overriding BaseItem's; the label stays null until
 * setLabel is called.
 */
package com.dorvadex.android.livehome.data;

public class StatusItem extends BaseItem {
    private int startIndex = -1;
    private int endIndex = -1;
    private boolean enabled2 = false;
    private String label = null;

    public void setLabel(String label) { this.label = label; }
    @Override
    public void setEnabled(boolean z) { enabled2 = z;}
    @Override
    public boolean isEnabled() { return enabled2; }
    public String getLabel() { return label; }
}
