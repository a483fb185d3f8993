// Stand-in for Umeng share (com.umeng.socialize), not served: mini-program type switch (the app resets field "a" by reflection).
package com.umeng.socialize;

public class Config {
    private static int a; // mini-program type: 0 release, 1 test, 2 preview

    public static void setMiniTest() {
        a = 1;
    }

    public static void setMiniPreView() {
        a = 2;
    }
}
