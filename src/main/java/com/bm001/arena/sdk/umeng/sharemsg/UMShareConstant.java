/*
 * Declares an empty public class with no fields or methods.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

public class UMShareConstant {
}
