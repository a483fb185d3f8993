package com.bm001.arena.basis.pullrefresh;

/**
 * 列表额外Item的类型信息
 */
public class ItemTypeInfo {
}
