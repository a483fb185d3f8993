package com.bm001.arena.app.page;

import com.bm001.arena.event.BaseMsgEvent;

/**
 * 未授权事件
 */
public class UnAuthEvent extends BaseMsgEvent {
}
