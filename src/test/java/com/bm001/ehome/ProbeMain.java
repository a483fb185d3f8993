package com.bm001.ehome;

import static com.bm001.ehome.AppTestSupport.*;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProbeMain {
    @BeforeClass
    public static void s() { server(); }

    @Test
    public void probe() {
        MainActivity main = open(signIn("zhangli"));
        idle(3000);
        for (int i = 0; i < 30; i++) { idle(200); try { Thread.sleep(50); } catch (Exception e) {} }
        print(main.getWindow().getDecorView(), "");
        androidx.recyclerview.widget.RecyclerView rv = main.findViewById(R.id.rv_head_app_list); System.out.println("HEAD " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h " + rv.getHeight()+" lm "+rv.getLayoutManager());
        System.out.println("REQ " + server().requests("/b/toolad/queryPageList"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.WARN) System.out.println("logcat " + item.tag + ": " + item.msg + " " + (item.throwable == null ? "" : Log.getStackTraceString(item.throwable)));
        }
    }

    static void print(View v, String indent) {
        if (!v.isShown()) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException e) { }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
