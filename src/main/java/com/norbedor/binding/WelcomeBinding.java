package com.norbedor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norbedor.R;

/**
 * Base binding for activity_welcome; only the button, title and one subtitle view are kept.
 */
public abstract class WelcomeBinding extends ViewDataBinding {

    public final Button getStartedButton;
    public final AppCompatTextView welcomeTitle;
    public final AppCompatTextView welcomeSubtitle;

    protected WelcomeBinding(Object component, View root, int localFieldCount,
                             Barrier buttonBarrier, Barrier titleBarrier, Button getStartedButton, AppCompatTextView welcomeTitle,
                             AppCompatTextView welcomeDescription, AppCompatTextView onboardingWelcome, Guideline gAppLogoTop,
                             Guideline gButtonsEnd, Guideline gButtonsStart, Guideline gCloseBtnEnd, Guideline gCloseBtnTop,
                             Guideline gDescriptionStart, Guideline gEndSpace, Guideline gStartSpace, Guideline gStatusBarSpace,
                             ImageView appLogo, ImageView closeBtn, ImageView ivEasterEgg, View separatorBottom,
                             View separatorTop, AppCompatTextView tvNotFound, AppCompatTextView tvOnboardingTabletFooter,
                             AppCompatTextView tvOr) {
        super(component, root, localFieldCount);
        this.getStartedButton = getStartedButton;
        this.welcomeTitle = welcomeTitle;
        // welcomeSubtitle holds onboardingWelcome, not welcomeDescription. welcomeDescription and
        // the remaining views are accepted but not stored.
        this.welcomeSubtitle = onboardingWelcome;
    }

    /**
     * Inflates without a parent and unattached, using the default binding component.
     */
    public static WelcomeBinding inflate(LayoutInflater inflater) {
        return (WelcomeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_welcome, null, false, DataBindingUtil.getDefaultComponent());
    }
}
