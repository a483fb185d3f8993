/*
 * Location response bean extended with a flag recording whether this entry is chosen.
 */
package com.bm001.arena.map.bean;

public class LocationBean extends ResponseBeanGetLocation {

    // 是否被选择
    private boolean isChoosed;

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
