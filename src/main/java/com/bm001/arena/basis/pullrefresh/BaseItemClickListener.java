/*
 * Reports a click on a list item with its view and position.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.View;

public interface BaseItemClickListener {
    void onItemClick(View v, int position);
}
