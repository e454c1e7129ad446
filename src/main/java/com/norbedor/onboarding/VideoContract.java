package com.norbedor.onboarding;

/**
 * VideoController casts the host to VideoActivityHost, so only that implementation works.
 */
public interface VideoContract {

    /**
     * Provide basic functionality for the hosting activity
     */
    interface ActivityHost {

    }

    /**
     * Receives the video playback events.
     */
    interface VideoCallback {
        void onVideoStarted();

        void onPlaybackStarted(long duration);

        void onVideoFinished(int positionMillis, boolean manual);
    }
}
