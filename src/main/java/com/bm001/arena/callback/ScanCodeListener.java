/*
 * Callback with one method that receives the text produced by a scan.
 */
package com.bm001.arena.callback;

public interface ScanCodeListener {
    void scan(String scanText) ;
}
