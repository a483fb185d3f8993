/*
 * Holds one nation parsed from JSON, or a letter header when built with the one-argument
 * constructor; ordering compares cinitial only, so sorting groups nations by initial.
 */
package com.bm001.arena.android.action.selectNation.bean;

public class NationData implements Comparable<NationData> {
    public int id;
    public String name;
    public String cinitial;
    public boolean isTag;

    public NationData() {
    }

    public NationData(String cinitial) {
        this.cinitial = cinitial;
        this.isTag = true;

    }

    @Override
    public int compareTo(NationData otherNationData) {

        return this.cinitial.compareTo(otherNationData.cinitial);
    }
}
