/*
 * Receives a menu selection result as one JSON string.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

/**
 * describe: 返回json字符串
 */
public interface ISelectMenuCallback {

    void selectFinish(String dataJsonStr);

}
