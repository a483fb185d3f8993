/*
 * Home fragment variant whose only behavior is selecting the aunt page value at construction.
 */
package com.bm001.ehome.fragment.aunt;

import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;

/**
 * 阿姨Fragment
 */
public class AuntFragment extends HomeFragment{


    public AuntFragment() {
        mHomePage = HomePage.aunt;
    }
}
