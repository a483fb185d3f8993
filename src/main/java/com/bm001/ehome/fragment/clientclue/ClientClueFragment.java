/*
 * Home fragment that only sets its home page to the client clue page in its constructor.
 */
package com.bm001.ehome.fragment.clientclue;

import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;

public class ClientClueFragment extends HomeFragment {
    public ClientClueFragment() {
        mHomePage = HomePage.clientClue;
    }

}
