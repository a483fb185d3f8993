/*
 * Plain holder for the time picker settings passed in from JS. Every value is kept as the string
 * given to the constructor, in public mutable fields, with no parsing or validation.
 */
package com.bm001.arena.rn.pg.bm.module.view;

/**
 * 时间选择器的配置（JS传入）
 */
public class TimePickerConfig {
    public String value;
    public String mode;
    public String minDate;
    public String maxDate;
    public String format;
    public String title;
    public String titleBtnValue;

    public TimePickerConfig(String value, String mode, String minDate, String maxDate, String format, String title, String titleBtnValue) {
        this.value = value;
        this.mode = mode;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.format = format;
        this.title = title;
        this.titleBtnValue = titleBtnValue;
    }
}
