/*
 * Exposes three views of activity_welcome to callers; the constructor receives every mapped view
 * from its subclass, and inflate builds the concrete binding, which AppDataBinderMapper resolves
 * from the "layout/activity_welcome_0" root tag to WelcomeBindingImpl.
 */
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
 * Base binding for activity_welcome; only the add-widget button, the close link and the
 * disclaimer are kept.
 */
public abstract class WelcomeBinding extends ViewDataBinding {

    /**
     * Holds the view passed as btnAddWidget.
     */
    public final Button getStartedButton;
    public final AppCompatTextView closeButton;
    /**
     * Holds the view passed as disclaimer, not a separate subtitle view.
     */
    public final AppCompatTextView welcomeSubtitle;

    /**
     * Views arrive in the alphabetical order of their layout ids; the matching subclass picks each
     * one from its mapped elements.
     */
    protected WelcomeBinding(Object component, View root, int localFieldCount,
                             Barrier bButtonsJoinWord, Barrier bDisclaimer, Button btnAddWidget, AppCompatTextView btnClose,
                             AppCompatTextView buttonsJoinWord, AppCompatTextView disclaimer, Guideline gBtnAddWidget,
                             Guideline gButtonsJoinWord, Guideline gDisclaimer, Guideline gIcAd, Guideline gIcProtect,
                             Guideline gLogo, Guideline gTextAd, Guideline gTextProtect, Guideline gTitle,
                             ImageView icAd, ImageView icProtect, ImageView logo, View mBtnAddWidget,
                             View mDisclaimer, AppCompatTextView textAd, AppCompatTextView textProtect,
                             AppCompatTextView title) {
        // Fields are assigned only after this superclass constructor returns.
        super(component, root, localFieldCount);
        this.getStartedButton = btnAddWidget;
        this.closeButton = btnClose;
        // Views other than these three are accepted but not stored.
        this.welcomeSubtitle = disclaimer;
    }

    public static WelcomeBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent, using the default DataBindingComponent.
        return (WelcomeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_welcome, null, false, DataBindingUtil.getDefaultComponent());
    }
}
