/*
 * Abstract binding for activity_onboarding that exposes the close button, the launch-homescreen
 * button and the instructions RecyclerView. Subclasses supply every view found in the layout
 * through the constructor, and inflate creates the concrete binding through the data-binding
 * runtime.
 */
package com.norbedor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norbedor.R;

public abstract class OnboardingBinding extends ViewDataBinding {

    public final Button launchHomescreenButton;
    public final TextView closeButton;
    public final RecyclerView instructionsList;

    /**
     * The parameters are ordered by name, not by layout position; OnboardingBindingImpl picks each
     * one from its mapped elements array.
     */
    protected OnboardingBinding(Object component, View view, int localFieldCount,
                                ImageView appLogo, Barrier bInstructionsContainer, TextView btnClose, Button btnLaunchHomescreen,
                                Guideline gAppLogoTop, Guideline gBtnClose, Guideline gBtnLaunchHomescreen, Guideline gInstructionsContainerBot,
                                Guideline gInstructionsContainerTop, Guideline gOnboardingWelcome, FrameLayout instructionsContainer,
                                RecyclerView instructionsRv, TextView onboardingWelcome) {
        super(component, view, localFieldCount);
        // The other views are accepted but not stored.
        this.closeButton = btnClose;
        this.launchHomescreenButton = btnLaunchHomescreen;
        this.instructionsList = instructionsRv;
    }

    public static OnboardingBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using the default DataBindingComponent;
        // the runtime reaches AppDataBinderMapper, which builds OnboardingBindingImpl for the
        // "layout/activity_onboarding_0" root tag.
        return (OnboardingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding, null, false, DataBindingUtil.getDefaultComponent());
    }
}
