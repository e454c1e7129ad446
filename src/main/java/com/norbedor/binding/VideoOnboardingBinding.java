/*
 * Abstract binding for activity_video_onboarding exposing the close, replay and volume buttons,
 * the error and loading indicators and the scalable video view. Subclasses pass the mapped views
 * in, and inflate produces the concrete binding through the data-binding runtime.
 */
package com.norbedor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norbedor.R;
import com.norbedor.view.VideoViewScalable;

public abstract class VideoOnboardingBinding extends ViewDataBinding {

    public final ImageView closeButton;
    public final ImageView replayButton;
    public final ImageView volumeButton;
    /**
     * Shown next to the controls above; all six views are stored as given and may be null only if
     * the subclass passes null.
     */
    public final ImageView errorIndicator;
    public final ProgressBar loadingIndicator;
    public final VideoViewScalable videoView;

    /**
     * Parameter order is close, replay, volume, error, loading, video, independent of the slot
     * numbers used in the subclass.
     */
    protected VideoOnboardingBinding(Object component, View view, int localFieldCount,
                                     ImageView btnClose, ImageView btnReplay, ImageView btnVolume, ImageView errorIndicator, ProgressBar loadingIndicator,
                                     VideoViewScalable video) {
        super(component, view, localFieldCount);
        this.closeButton = btnClose;
        this.replayButton = btnReplay;
        this.volumeButton = btnVolume;
        this.errorIndicator = errorIndicator;
        this.loadingIndicator = loadingIndicator;
        this.videoView = video;
    }

    public static VideoOnboardingBinding inflate(LayoutInflater inflater) {
        // The root tag "layout/activity_video_onboarding_0" makes AppDataBinderMapper build
        // VideoOnboardingBindingImpl.
        return (VideoOnboardingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_video_onboarding, null, false, DataBindingUtil.getDefaultComponent());
    }
}
