package com.bm001.arena.widget.message;

import java.io.Serializable;

/**
 * 消息框按钮的动作，可随MessageParams一起序列化
 */
public abstract class MyRunnable implements Runnable, Serializable {
}
