/*
 * Item with its own name field and a second code defaulting to "0", plus its own enabled flag.
 */
package com.dorvadex.android.livehome.data;

public class NameItem extends BaseItem {
    private String name;
    private String code2 = "0";
    private boolean enabled6 = false;

    public void setName(String str) { name = str; }
    @Override
    public void setEnabled(boolean z) { enabled6 = z; }
    @Override
    public boolean isEnabled() { return enabled6; }
    /**
     * Overrides BaseItem.getName, which reads url, so here getName and getAlias can return
     * different values.
     */
    public String getName() { return name; }
    public String getCode2() { return code2; }
    public void setCode2(String str) { code2 = str; }
}
