/*
 * Contract for a handler that opens a screen given its route name and its initial properties as
 * one string.
 */
package com.bm001.arena.rn;

public interface IOpenRNHander {

    void openRN(String routeName, String initProps);

}
