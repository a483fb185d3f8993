package com.bm001.arena.h5.bean;

/**
 * 桥接数据实体的基类
 */
public class BaseBridgeBean {
}
