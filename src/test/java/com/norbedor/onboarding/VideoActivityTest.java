/*
 * Exercises VideoActivity as reached from RouterActivity on first launch. The player gets the
 * welcome clip, and start and error events are tracked. With no network the player fails and the
 * activity finishes into SearchActivity. Closing early finishes the same way and tracks -1 as
 * details. The last test measures VideoViewScalable directly to check that it keeps the clip's
 * aspect inside an exact box. Each controller is paused, stopped and destroyed at the end.
 */
package com.norbedor.onboarding;

import static com.norbedor.HostSupport.*;
import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.media2.common.UriMediaItem;
import androidx.media2.player.MediaPlayer;
import androidx.media2.player.VideoSize;
import androidx.test.core.app.ApplicationProvider;

import com.norbedor.*;
import com.norbedor.search.SearchActivity;
import com.norbedor.view.VideoViewScalable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** Starts the video as a first launch does. */
    private ActivityController<VideoActivity> startVideo() {
        // Registers the modules RouterActivity needs. The video is then started with the intent
        // the router itself launched, so the test follows the real first-launch route.
        RouterActivityTest.registerRouterModules();
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, new Intent(context, RouterActivity.class)).setup().get();
        return Robolectric.buildActivity(VideoActivity.class, shadowOf(router).getNextStartedActivity()).setup();
    }

    private static void assertOpenedSearch(VideoActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoPlaysTheClipAndAFailedPlayerLeadsToSearch() throws Exception {
        // Both lists are obtained before the activity starts, so events sent during setup are not
        // missed.
        List<String> started = tracked("video_start"), failed = tracked("video_error");
        ActivityController<VideoActivity> controller = startVideo();
        VideoActivity activity = controller.get();

        // The player attached to the view holds the clip.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.binding.videoView, "mPlayer"), "mPlayer");
        assertEquals(context.getString(R.string.welcome__video_clip_url), ((UriMediaItem) player.getCurrentMediaItem()).getUri().toString());
        assertEquals(1, awaitTracked("video_start", started).size());

        // Until the clip plays the volume button is hidden; a tap on the screen toggles the sound.
        assertEquals(View.GONE, activity.binding.volumeButton.getVisibility());
        // A tap on the root toggles sound; the replay button stays disabled because nothing has
        // played yet.
        activity.binding.getRoot().performClick();
        assertFalse(activity.binding.replayButton.isEnabled());

        // No network: loading fails, and the error (state 3) leads to search.
        assertTrue(runUntil(activity::isFinishing, 60_000));
        // 3 is the media2 player's error state.
        assertEquals(3, player.getPlayerState());
        assertOpenedSearch(activity);
        assertTrue(awaitTracked("video_error", failed).get(0).contains("\"details\":\"-3\""));
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void closeOpensSearchAndTracksThePosition() throws Exception {
        List<String> failed = tracked("video_error");
        ActivityController<VideoActivity> controller = startVideo();
        controller.get().binding.closeButton.performClick();
        assertOpenedSearch(controller.get());
        // Closed before playing: no position.
        assertTrue(awaitTracked("video_error", failed).get(0).contains("\"details\":\"-1\""));
        controller.pause().stop().destroy();
    }

    /**
     * Sets the clip size, measures the view with an exact spec on both axes and returns the size
     * it chose as WxH.
     */
    private static String measured(VideoViewScalable view, int videoWidth, int videoHeight, int width, int height) {
        view.setVideoSize(new VideoSize(videoWidth, videoHeight));
        view.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(height, EXACTLY));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void videoViewKeepsTheClipAspect() {
        VideoViewScalable view = new VideoViewScalable(context, null);
        // A 1920x1080 clip in a 1080x1920 box fills the width: 1080 x 1080 / 1920 = 607.5,
        // truncated to a height of 607. The rotated case swaps the axes the same way.
        assertEquals("1080x607", measured(view, 1920, 1080, 1080, 1920));
        assertEquals("607x1080", measured(view, 1080, 1920, 1920, 1080));
    }
}
