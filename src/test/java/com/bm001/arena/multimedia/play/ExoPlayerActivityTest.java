/*
 * Plays a clip in ExoPlayerActivity, started through actionStart, with the player read from the
 * activity's private exoPlayService field. Tapping the video pauses and resumes it, and one tap on
 * the speed button sets 1.25X. Idling past the end leaves the player paused at the start, and the
 * back button finishes the screen. Positions are compared exactly after fixed idle periods.
 */
package com.bm001.arena.multimedia.play;

import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.basis.R;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {

    @Test
    public void theVideoPlaysPausesChangesSpeedAndAtTheEndRewindsPaused() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExoPlayerActivity.actionStart(caller, "http://127.0.0.1:9/files/clip.mp4");
        ExoPlayerActivity screen = open(shadowOf(caller).getNextStartedActivity());
        Field service = ExoPlayerActivity.class.getDeclaredField("exoPlayService");
        service.setAccessible(true);
        SimpleExoPlayer player = ((ExoPlayService) service.get(screen)).mSimpleExoPlayer;
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertTrue(player.getPlayWhenReady());

        View video = screen.findViewById(R.id.player_view);
        // The first tap pauses and the second resumes, so the timing check below runs while
        // playing.
        video.performClick();
        assertFalse(player.getPlayWhenReady());
        video.performClick();
        TextView speed = screen.findViewById(R.id.tv_switch_play_speed);
        speed.performClick();
        assertEquals("1.25X", speed.getText().toString());
        long before = player.getContentPosition();
        idle(4000);
        // At 1.25x, 4000 ms of idling advance the content by 4000 * 1.25 = 5000 ms.
        assertEquals(before + 5000, player.getContentPosition());

        idle(60_000);   // past the end: paused at the start, ready to play again
        assertFalse(player.getPlayWhenReady());
        assertEquals(0, player.getContentPosition());
        screen.findViewById(R.id.picture_left_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
