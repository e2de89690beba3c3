/*
 * Item with an integer value, a text, a visibility flag and its own enabled flag; value starts at
 * -1 and visibility at false.
 */
package com.dorvadex.android.livehome.data;

import com.dorvadex.android.livehome.util.ToastUtil;

public class ParamItem extends BaseItem {
    private int index = -1;
    private int value = -1;
    private boolean enabled3 = false;
    private boolean visible = false;
    private String text = null;

    public void setValue(int i) { value = i; }
    public void setText(String str) { text = str; }
    @Override
    public void setEnabled(boolean z) { enabled3 = z;}
    @Override
    public boolean isEnabled() { return enabled3;}
    public String getText() { return text; }
    public void setVisible(boolean z) { visible = z; }
    public int getValue() { return value;}
    public boolean isVisible() { return visible;}
    /** The room temperature as the device reports it; text without a number gives -1 (none). */
    public void setStatusText(String str) { value = ToastUtil.parseInt(str); }
}
