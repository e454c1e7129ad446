/*
 * Drives one MediaPlayer for the onboarding video and exposes its state as LiveData for
 * VideoActivity. attach creates the player, sets the media item from a string resource, registers
 * the callback and starts playback once it is prepared. Player callbacks and future listeners all
 * run through mainExecutor, which posts to the host's main-thread Handler. Playback ends through
 * finishPlayback and then openSearch: at the end, on error, on the skip or finish clicks, or after
 * a paused timeout. attach must run first, since player is null until then.
 */
package com.norbedor.onboarding;

import static androidx.media2.common.SessionPlayer.PLAYER_STATE_ERROR;
import static androidx.media2.common.SessionPlayer.PLAYER_STATE_IDLE;
import static androidx.media2.common.SessionPlayer.PLAYER_STATE_PAUSED;
import static androidx.media2.common.SessionPlayer.PLAYER_STATE_PLAYING;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.media2.common.MediaItem;
import androidx.media2.common.SessionPlayer;
import androidx.media2.common.UriMediaItem;

import com.norbedor.R;
import com.norbedor.onboarding.VideoActivity.VideoActivityHost;
import com.norbedor.search.SearchActivity;

import androidx.media2.player.MediaPlayer;
import androidx.media2.player.MediaTimestamp;
import androidx.media2.player.TimedMetaData;
import androidx.media2.player.VideoSize;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

class VideoController implements VideoContract {

    private final ActivityHost host;
    private final Executor mainExecutor;

    /**
     * 20 seconds: how long playback may stay halted before the video is closed automatically.
     */
    private static final long DELAY_MS = TimeUnit.SECONDS.toMillis(20);
    /**
     * Posted when the clock rate drops to zero. The flag check stops it from acting once
     * finishPlayback or release has cleared pendingHide.
     */
    private final Runnable hideRunnable = () -> {
        if (!this.pendingHide) {
            return;
        }
        finishPlayback();
        openSearch();
    };

    private MediaPlayer player;
    private final MediaPlayer.PlayerCallback playerCallback = new MediaPlayer.PlayerCallback() {
        @Override
        public void onPlayerStateChanged(SessionPlayer player, int state) {
            // Both values are in milliseconds and are read before the state is compared.
            long current = player.getCurrentPosition();
            long end = player.getDuration();

            // Only paused and playing count as in progress; every other state shows the paused
            // controls.
            boolean inProgress = state == PLAYER_STATE_PLAYING || state == PLAYER_STATE_PAUSED;
            // After any state change, isPlaying and isPaused are opposite, so getControlsVisible
            // turns false and the loading indicator hides.
            isPlaying.setValue(inProgress);
            isPaused.setValue(!inProgress);

            // Paused at the end or failed
            boolean playFinished = state == PLAYER_STATE_PAUSED
                    ? Math.abs(current - end) < 99 : state == PLAYER_STATE_ERROR;
            if (playFinished) {
                finishPlayback();
                openSearch();
            }

        }

        @Override
        public void onMediaTimeDiscontinuity(MediaPlayer player, MediaItem item, MediaTimestamp timestamp) {

            Handler handler = ((VideoActivityHost) host).getHandler();

            // Only acts once whenPlayerReady or togglePlayback has set pendingHide. A zero clock
            // rate means playback halted and starts the timeout, and any running rate cancels it.
            if (pendingHide) {

                if (timestamp.getMediaClockRate() == 0.f) {
                    handler.postDelayed(hideRunnable, DELAY_MS);
                } else {
                    handler.removeCallbacks(hideRunnable);
                }
            }

        }

        @Override
        public void onError(MediaPlayer player, MediaItem item, int what, int extra) {
        }

        @Override
        public void onTimedMetaDataAvailable(MediaPlayer player, MediaItem item, TimedMetaData data) {
        }

        @Override
        public void onCurrentMediaItemChanged(SessionPlayer player, MediaItem item) {
        }

        // Passes the decoded size to the scalable view so it can fit the frame.
        @Override
        public void onVideoSizeChanged(MediaPlayer player, MediaItem item, VideoSize videoSize) {
            ((VideoActivityHost) host).activity.binding.videoView.setVideoSize(videoSize);
        }

        @Override
        public void onInfo(MediaPlayer player, MediaItem item, int what, int extra) {
        }

    };

    /**
     * All start false. isSoundOn false matches the zero volume that whenPlayerReady applies when
     * it first plays.
     */
    private final MutableLiveData<Boolean> isPlaying = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isSoundOn = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isBusy = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isPaused = new MutableLiveData<>(false);

    // Details
    private final VideoCallback progressListener;
    /**
     * Set once in attach and reused by prepareMedia when a replay re-prepares the player.
     */
    private Uri videoUri;
    private long startPositionMs;
    /**
     * Whether a halt should schedule hideRunnable. finishPlayback and release clear it.
     */
    private boolean pendingHide;

    /**
     * @param host             provides activity specific trait functionality for the controller
     * @param progressListener receives the video playback events
     */
    public VideoController(ActivityHost host, VideoCallback progressListener) {
        this.host = host;
        // Posts each task to the host's main-thread handler, so LiveData setValue calls in
        // listeners stay on the UI thread.
        mainExecutor = r -> ((VideoActivityHost) host).getHandler().post(r);
        this.progressListener = progressListener;
    }

    private ListenableFuture<SessionPlayer.PlayerResult> prepareMedia() {
        // A new item is built on each call, which is needed after reset() cleared the previous
        // one.
        MediaItem item = new UriMediaItem.Builder(videoUri).build();
        // The start position is read at prepare time; togglePlayback later passes it to seekTo.
        startPositionMs = item.getStartPosition();
        return player.setMediaItem(item);
    }

    private void finishPlayback() {
        ((VideoActivityHost) host).getHandler().removeCallbacks(hideRunnable);

        pendingHide = false;
        player.pause();

        // For example, 15000 of 30000 ms gives 50, so watched is false and isPaused is set true,
        // which shows the restart control.
        int progress = computePercent(player);
        // Only 99 or more counts as watched. The negative codes from computePercent count as not
        // watched.
        boolean watched = !(progress < 99);
        isPaused.setValue(!watched);
        // Passes the percent, or a negative code, together with the watched flag.
        progressListener.onVideoFinished(progress, watched);
    }

    private void openSearch() {
        // Starts SearchActivity from the host activity and then finishes it, closing the video
        // screen.
        VideoActivityHost vc = (VideoActivityHost) host;
        Intent intent = SearchActivity.createIntent(vc.activity, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        vc.activity.startActivity(intent);
        ((VideoActivityHost) host).activity.finish();
    }

    /**
     * Returns -1 while idle, -2 when the position is unknown, -3 when the duration is unknown, and
     * otherwise the rounded percentage. For example, 29800 of 30000 ms gives 99.33, which rounds
     * to 99.
     */
    private int computePercent(MediaPlayer player) {
        if (player.getPlayerState() == PLAYER_STATE_IDLE) {
            return -1;
        }
        long current = player.getCurrentPosition();
        if (current == Long.MIN_VALUE) {
            return -2;
        }
        long end = player.getDuration();
        if (end == Long.MIN_VALUE) {
            return -3;
        }
        return Math.round(current * 100.f / end);
    }

    private void whenPlayerReady(Runnable onReady) {
        // Sets pendingHide before waiting for the player. onReady runs only if the player is paused
        // once prepare completes.
        pendingHide = true;
        isPaused.setValue(false);
        // A prepared player sits in the paused state. If prepare ends in another state, such as an
        // error, nothing plays and onReady never runs.
        player.prepare().addListener(() -> {
            if (player.getPlayerState() == PLAYER_STATE_PAUSED) {
                player.play().addListener(onReady, mainExecutor);
                float volume;
                if (isSoundOn.getValue() == Boolean.TRUE) {
                    volume = 1.f;
                } else {
                    volume = 0.f;
                }
                player.setPlayerVolume(volume);
            }
        }, mainExecutor);
    }

    /**
     * Reports the milliseconds of elapsed realtime from attach until play completed.
     */
    public void reportElapsed(long actionStart) {
        long actionFinish = SystemClock.elapsedRealtime();
        progressListener.onPlaybackStarted(actionFinish - actionStart);
    }

    /**
     * Prevents player from leak
     */
    public void release() {
        // Clearing the flag first makes any hideRunnable that is still queued return without
        // acting. Exceptions from close are swallowed.
        pendingHide = false;
        try {
            player.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * On click handler to the root view: closes a watched video, toggles the sound otherwise
     */
    public void onSkipClicked() {

        // Uses the same 99 threshold as finishPlayback. Negative codes fall through to toggling
        // the sound.
        if (computePercent(player) >= 99) {
            finishPlayback();
            openSearch();
        } else {
            toggleSound();
        }
    }

    /**
     * On click handler to skip intro
     */
    public void onFinishClicked() {
        finishPlayback();
        openSearch();
    }

    /**
     * On click handler to the replay button
     */
    public void togglePlayback() {
        // Busy disables the buttons and blocks root-view skips until the seek listener, or the
        // re-prepare branch, clears it.
        isBusy.setValue(true);

        int state = player.getPlayerState();
        // While the media is loaded, playback restarts from the recorded start position. From idle
        // or error, the player is reset and prepared again.
        if (state == PLAYER_STATE_PAUSED || state == PLAYER_STATE_PLAYING) {
            // pendingHide is set again so that a later halt schedules the auto-close timeout.
            pendingHide = true;
            player.pause();

            player.seekTo(startPositionMs).addListener(() -> {
                isBusy.setValue(false);
                player.play();
                float volume;
                if (isSoundOn.getValue() == Boolean.TRUE) {
                    volume = 1.f;
                } else {
                    volume = 0.f;
                }
                player.setPlayerVolume(volume);
            }, mainExecutor);

        } else {
            // reset clears the media item, so prepareMedia must set it again before
            // whenPlayerReady calls prepare. isBusy is cleared without waiting for the preparation
            // to finish.
            player.reset();
            prepareMedia();
            whenPlayerReady(() -> {});
            isBusy.setValue(false);
        }
    }

    /**
     * On click handler to the volume button
     */
    public void toggleSound() {
        isBusy.setValue(true);

        // Sound turns on only when the volume is 0. isSoundOn changes only after setPlayerVolume completes, on
        // the main thread.
        boolean turnOn = player.getPlayerVolume() == 0;
        // The volume is only ever 0 or 1 here. Any nonzero volume counts as on and is set to 0.
        float volume = 0.f;
        if (turnOn) {
            volume = 1.f;
        }
        player.setPlayerVolume(volume).addListener(() -> {
            isBusy.setValue(false);
            isSoundOn.setValue(turnOn);
        }, mainExecutor);
    }

    public void attach(androidx.media2.widget.VideoView videoView, Context context) {
        // Captured before the player is built, so the elapsed time reported later includes
        // creation and preparation.
        long actionStart = SystemClock.elapsedRealtime();
        player = new MediaPlayer(context);
        videoUri = Uri.parse(context.getString(R.string.welcome__video_clip_url));

        prepareMedia();
        // The callback is registered before prepare, so the state changes during preparation reach
        // it.
        player.registerPlayerCallback(mainExecutor, playerCallback);

        // Once play completes, the startup time is reported to the callback.
        whenPlayerReady(() -> reportElapsed(actionStart));
        videoView.setPlayer(player);

        progressListener.onVideoStarted();
    }

    /**
     * @return whether a player operation is in progress
     */
    public LiveData<Boolean> getBusy() {
        return isBusy;
    }

    /**
     * @return whether the video is playing or paused
     */
    public LiveData<Boolean> getPlaying() {
        return isPlaying;
    }

    public LiveData<Boolean> getPaused() {
        return isPaused;
    }

    /**
     * @return an output for the loading indicator visibility
     */
    public LiveData<Boolean> getControlsVisible() {
        // A new mediator is built on each call. Initially both sources are false, so an active
        // observer first receives true, which shows the loading indicator.
        MediatorLiveData<Boolean> visible = new MediatorLiveData<>();
        Observer<Boolean> whenAnyChanged = b -> visible.setValue(isPlaying.getValue() == Boolean.FALSE && isPaused.getValue() == Boolean.FALSE);
        visible.addSource(isPlaying, whenAnyChanged);
        visible.addSource(isPaused, whenAnyChanged);

        return visible;
    }

    /**
     * @return an output for the audio icon state
     */
    public LiveData<Boolean> getSoundOn() {
        return isSoundOn;
    }

}
