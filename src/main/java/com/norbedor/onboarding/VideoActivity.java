/*
 * Plays the full-screen onboarding video. A VideoController from OnboardingFactory is attached to
 * the VideoView, the buttons are wired to it, and its LiveData drives the visibility and enabled
 * state of the controls. The controller reaches back into this activity through VideoActivityHost,
 * including its binding field. The player is closed in onDestroy.
 */
package com.norbedor.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.norbedor.R;
import com.norbedor.binding.VideoOnboardingBinding;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.AppInstance;
import com.norbedor.view.VideoViewScalable;

public class VideoActivity extends AppCompatActivity {
    static {
        // Registers the modules when the class loads, so that requireModule in onCreate finds the
        // factory.
        AppInstance i = AppInstance.requireInstance();
        i.registerModule(ServiceModule.class, ServiceModule::new);
        i.registerModule(OnboardingFactory.class, () -> new OnboardingFactory(i.requireModule(ServiceModule.class)));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, VideoActivity.class);
    }

    /**
     * Must be a VideoActivityHost, because the controller casts the host to that class.
     */
    private final VideoContract.ActivityHost controllerHost = new VideoActivityHost();

    private VideoContract controller;
    VideoOnboardingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The factory wraps the tracker in a VideoEventTracker that serves as the controller's
        // callback.
        controller = AppInstance.requireInstance().requireModule(OnboardingFactory.class).createVideoController(controllerHost, this);

        VideoOnboardingBinding binding = VideoOnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Resources
        this.binding = binding;
        // The binding field was assigned just above, before attach, because the controller's
        // video-size callback reads activity.binding through the host.
        VideoViewScalable videoView = binding.videoView;

        ((VideoController) controller).attach(videoView, this);

        binding.volumeButton.setOnClickListener(view -> ((VideoController) controller).toggleSound());
        binding.closeButton.setOnClickListener(view -> ((VideoController) controller).onFinishClicked());
        binding.replayButton.setOnClickListener(view -> ((VideoController) controller).togglePlayback());

        // The error indicator acts as a play button that restarts or re-prepares playback.
        binding.errorIndicator.setOnClickListener(this::onPlayClicked);
        binding.getRoot().setOnClickListener(view -> {
            // A tap is ignored while busy. The identity check works because setValue(false)
            // autoboxes to the shared Boolean.FALSE instance.
            if (((VideoController) controller).getBusy().getValue() == Boolean.FALSE) {
                ((VideoController) controller).onSkipClicked();
            }
        });

        // Listeners of status changes
        ((VideoController) controller).getPlaying().observe(this, playing -> {
            // The volume button and the video are hidden together whenever the player is neither
            // playing nor paused.
            int viz = playing ? View.VISIBLE : View.GONE;
            binding.volumeButton.setVisibility(viz);
            binding.videoView.setVisibility(viz);
        });
        ((VideoController) controller).getControlsVisible().observe(this, visible -> {
            // True only while the player is neither playing nor paused, so the loading indicator
            // shows during preparation.
            binding.loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
        ((VideoController) controller).getSoundOn().observe(this, on -> {
            binding.volumeButton.setImageResource(on ? R.drawable.ic_volume_on : R.drawable.ic_volume_off);
        });
        ((VideoController) controller).getBusy().observe(this, busy -> {
            // While a seek, volume change or replay is in progress, the buttons are disabled so
            // actions cannot overlap.
            binding.volumeButton.setEnabled(!busy);
            binding.replayButton.setEnabled(!busy);
            binding.errorIndicator.setEnabled(!busy);
        });
        ((VideoController) controller).getPaused().observe(this, paused -> {
            int viz = paused ? View.VISIBLE : View.GONE;
            // Shown when playback has stopped or finished without being watched, offering a
            // restart.
            binding.errorIndicator.setVisibility(viz);
        });
    }

    @Override
    protected void onDestroy() {

        // release closes the player and clears pendingHide, so a queued timeout does nothing.
        if (controller != null) {
            ((VideoController) controller).release();
        }

        super.onDestroy();
    }

    public void onPlayClicked(View view) {
        ((VideoController) controller).togglePlayback();
    }

    /**
     * Gives the controller a main thread handler and access to this activity.
     */
    class VideoActivityHost implements VideoContract.ActivityHost {
        /**
         * Bound to the main looper, so both the controller's executor and the pause timeout run on
         * the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        final VideoActivity activity = VideoActivity.this;

        public Handler getHandler() {
            return handler;
        }
    }
}
