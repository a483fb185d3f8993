/*
 * A contact with a name and phone, or a section header flagged by isTag; entries sort by tag
 * alone.
 */
package com.bm001.arena.android.action.selectPhone.bean;

public class Contacts implements Comparable<Contacts> {
    public String name;
    public String tag;
    public String phone;
    public boolean isTag;

    public Contacts() {
    }

    public Contacts(String tag) {
        this.tag = tag;
        isTag = true;
    }

    @Override
    public int compareTo(Contacts o) {
        return tag.compareTo(o.tag);
    }
}
