/*
 * Wraps the chosen City in a public field for whoever receives the event.
 */
package com.bm001.arena.map.item;

/**
 * 城市选择页选中城市后发出的事件（EventBus）
 */
public class SelectCityEvent {
    public City city;

    public SelectCityEvent(City city) {
        this.city = city;
    }
}
