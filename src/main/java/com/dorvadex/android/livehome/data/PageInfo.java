/*
 * Serializable paging state: page index, size, total, keyword, tags and items, all in
 * package-private fields. tags and items have only getters and start null, so getItems returns
 * null unless code in this package assigns the field.
 */
package com.dorvadex.android.livehome.data;

import java.io.Serializable;
import java.util.List;

public class PageInfo implements Serializable {
    int pageIndex;
    int pageSize;
    int total;
    String keyword;
    List tags;
    List items;

    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public void setKeyword(String str) { keyword = str; }
    public List getItems() { return items; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public List getTags() { return tags; }
    public void setTotal(int total) { this.total = total; }
}
