package com.bm001.ehome.fragment.mine;

import static com.bm001.ehome.AppTestSupport.*;

import android.view.View;
import android.widget.TextView;

import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that sign in: the server stand-in, the mine tab.
 * The sign-in is cleared after each test (its token is kept in a static, which a new process would not have).
 */
public abstract class SignedInTestBase {
    /**
     * Calls server() once per class, so it is running before any test signs in.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void router() {
        currentAppForRouter();
    }

    @After
    public void signedOut() {
        // Without this, one test's sign-in would carry over into the next test in the same
        // process.
        UserInfoManager.AuthInfo.setToken("");
    }

    public static String text(View root, int id) {
        // A missing id, or a view that is not a TextView, fails the test with an exception.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Signs in, opens the main page and taps its 我的 tab; what opened so far is taken off the started queue. */
    public static MainActivity openMine(String login) {
        MainActivity main = open(signIn(login));
        // The empty loop that follows drains every Intent started during sign-in and this tap, so
        // a test's first nextStarted sees only its own action.
        find(main.findViewById(R.id.tl_main_tab), "我的").performClick();
        while (nextStarted() != null) ;
        return main;
    }
}
