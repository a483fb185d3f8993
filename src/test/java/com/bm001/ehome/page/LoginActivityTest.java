package com.bm001.ehome.page;

import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.ehome.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Test
    public void aKnownLoginNameStoresTheTokenAndUserAndOpensTheMainPage() {
        Intent next = signIn("zhangli");

        assertEquals("tk-zhangli-7f3a", UserInfoManager.AuthInfo.getToken());
        assertEquals("U1001", UserInfoManager.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
