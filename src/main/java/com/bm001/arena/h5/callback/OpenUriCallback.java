/*
 * Callback that receives a URI string to act on.
 */
package com.bm001.arena.h5.callback;

public interface OpenUriCallback {
    void executeCallback(String uri);
}
