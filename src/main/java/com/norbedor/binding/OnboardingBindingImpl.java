/*
 * Concrete onboarding binding with no variables or expressions. Its constructor maps the layout's
 * views into slots with mapBindings, hands them to OnboardingBinding, registers itself on the root
 * view and schedules one rebind; executeBindings then only clears the dirty flag.
 */
package com.norbedor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norbedor.R;

public class OnboardingBindingImpl extends OnboardingBinding {




    /**
     * Maps each view id to its slot in the elements array; slot 0 is kept for the ConstraintLayout
     * root, so the 13 ids use slots 1 to 13.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.g_app_logo_top, 1);
        VIEW_IDS.put(R.id.app_logo, 2);
        VIEW_IDS.put(R.id.g_onboarding_welcome, 3);
        VIEW_IDS.put(R.id.onboarding_welcome, 4);
        VIEW_IDS.put(R.id.g_instructions_container_top, 5);
        VIEW_IDS.put(R.id.g_instructions_container_bot, 6);
        VIEW_IDS.put(R.id.b_instructions_container, 7);
        VIEW_IDS.put(R.id.instructions_container, 8);
        VIEW_IDS.put(R.id.instructions_rv, 9);
        VIEW_IDS.put(R.id.g_btn_launch_homescreen, 10);
        VIEW_IDS.put(R.id.btn_launch_homescreen, 11);
        VIEW_IDS.put(R.id.g_btn_close, 12);
        VIEW_IDS.put(R.id.btn_close, 13);
    }

    /**
     * Bit 1 means everything is dirty; the constructor and invalidateAll set it and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;

    public OnboardingBindingImpl(DataBindingComponent component, View view) {
        // 14 slots cover the root plus the 13 ids above.
        this(component, view, ViewDataBinding.mapBindings(component, view, 14, null, VIEW_IDS));
    }

    private OnboardingBindingImpl(DataBindingComponent component, View view, Object[] elements) {
        // Slot numbers follow VIEW_IDS, for example elements[13] is btn_close and becomes
        // btnClose, elements[11] is btn_launch_homescreen.
        super(component, view, 0, (ImageView) elements[2], (Barrier) elements[7], (TextView) elements[13], (Button) elements[11], (Guideline) elements[1], (Guideline) elements[12], (Guideline) elements[10], (Guideline) elements[6], (Guideline) elements[5], (Guideline) elements[3], (FrameLayout) elements[8], (RecyclerView) elements[9], (TextView) elements[4]);
        this.mboundView0 = (ConstraintLayout) elements[0];
        // Clears the root's layout tag now that the binding has been built from it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root under R.id.dataBinding so the runtime can retrieve it
        // from the view.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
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
        // No binding variables are declared for this layout, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
