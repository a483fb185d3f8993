package com.bm001.arena.event;

/**
 * EventBus消息的基类
 */
public class BaseMsgEvent {
}
