/*
 * Record of a title, url, author and note with two lists, copied field by field.
 */
package com.dorvadex.android.livehome.data;

import java.util.LinkedList;

public class Snapshot {
    public String title = null;
    public String url = null;
    public String author = null;
    public String note = null;
    public LinkedList children = new LinkedList();
    public LinkedList links = new LinkedList();

    public Snapshot copy() {
        Snapshot snapshot = new Snapshot();
        snapshot.title = title;
        snapshot.url = url;
        snapshot.author = author;
        snapshot.note = note;
        // The lists are cloned shallowly: adding to or removing from a copy's lists leaves the
        // original's alone, but the elements themselves are shared.
        snapshot.children = (LinkedList) children.clone();
        snapshot.links = (LinkedList) links.clone();
        return snapshot;
    }

    @Override
    public Object clone() {
        // Returns copy() instead of calling super.clone, so no CloneNotSupportedException can
        // arise.
        return copy();
    }
}
