/*
 * Concrete video-onboarding binding without variables or expressions. It maps six view ids plus
 * the root into slots, passes them to VideoOnboardingBinding, registers itself on the root view
 * and schedules a rebind that only clears the dirty flag.
 */
package com.norbedor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norbedor.R;
import com.norbedor.view.VideoViewScalable;

public class VideoOnboardingBindingImpl extends VideoOnboardingBinding {


    /**
     * View id to slot index; six ids in slots 1 to 6, slot 0 being the root.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.video, 1);
        VIEW_IDS.put(R.id.btn_volume, 2);
        VIEW_IDS.put(R.id.btn_close, 3);
        VIEW_IDS.put(R.id.btn_replay, 4);
        VIEW_IDS.put(R.id.error_indicator, 5);
        VIEW_IDS.put(R.id.loading_indicator, 6);
    }

    /**
     * Bit 1 means everything is dirty; cleared by executeBindings.
     */
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;

    public VideoOnboardingBindingImpl(DataBindingComponent component, View view) {
        // 7 slots: the root plus six ids.
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, null, VIEW_IDS));
    }

    private VideoOnboardingBindingImpl(DataBindingComponent component, View view, Object[] elements) {
        // Example of the reordering: elements[3] is btn_close and goes first as btnClose, while
        // elements[1] is video and goes last.
        super(component, view, 0, (ImageView) elements[3], (ImageView) elements[4], (ImageView) elements[2], (ImageView) elements[5], (ProgressBar) elements[6], (VideoViewScalable) elements[1]);
        this.mboundView0 = (ConstraintLayout) elements[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root under R.id.dataBinding.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so a rebind only clears the flag.
        synchronized (this) {
            mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No binding variables exist for this layout, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
