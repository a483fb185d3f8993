/*
 * Work reminder message: a long id and its text content.
 */
package com.bm001.ehome.bean;

/**
 * 工作提醒消息
 */
public class RemindMessageItem
{

    public long id;

    public String content;
}
