/*
 * Abstract binding for activity_search that keeps the search field and its buttons, the add-widget
 * panel, the legal links and a spinner. The constructor takes every view the subclass maps but
 * stores only those used as fields, and inflate builds the concrete binding through the
 * data-binding runtime.
 */
package com.norbedor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norbedor.R;

public abstract class SearchBinding extends ViewDataBinding {

    public final Button addWidgetButton;
    public final ImageView addWidgetDismissButton;
    /**
     * The add-widget panel's container, separate from its button and dismiss icon.
     */
    public final ConstraintLayout addWidgetContainer;
    public final ImageView deleteSearchButton;
    public final ImageView searchButton;
    public final AutoCompleteTextView searchInput;
    /**
     * Holds the view mapped from header_container, an ImageView despite the field name.
     */
    public final ImageView headerContainer;
    public final TextView sloganText;
    /**
     * Container of the three legal links stored below.
     */
    public final ConstraintLayout legalContainer;
    public final TextView legalPrivacyPolicy;
    public final TextView legalTermsOfUse;
    public final RelativeLayout relativeSearch;
    public final TextView legalContact;
    public final ProgressBar spinnerSearch;

    /**
     * The title, subtitle, separators, search icon and v1 parameters are taken but not stored.
     */
    protected SearchBinding(Object component, View view, int localFieldCount,
                            Button addWidgetButton, ImageView addWidgetDismiss, ConstraintLayout addWidgetContainer,
                            TextView addWidgetSubtitle, TextView addWidgetTitle, ImageView deleteSearchButton,
                            ImageView searchButton, AutoCompleteTextView searchInput, ImageView headerContainer,
                            TextView legalContact, ConstraintLayout legalContainer, TextView legalPrivacyPolicy,
                            View legalSeparator1, View legalSeparator2, TextView legalTermsOfUse,
                            RelativeLayout relativeSearch, ImageView searchIcon, TextView sloganText,
                            View v1) {
        // Fields are assigned after the superclass constructor, so they are only usable once
        // construction completes.
        super(component, view, localFieldCount);
        this.addWidgetButton = addWidgetButton;
        this.addWidgetDismissButton = addWidgetDismiss;
        this.addWidgetContainer = addWidgetContainer;
        this.deleteSearchButton = deleteSearchButton;
        this.searchButton = searchButton;
        this.searchInput = searchInput;
        this.headerContainer = headerContainer;
        this.sloganText = sloganText;
        this.legalContainer = legalContainer;
        this.legalPrivacyPolicy = legalPrivacyPolicy;
        this.legalTermsOfUse = legalTermsOfUse;
        this.relativeSearch = relativeSearch;
        this.legalContact = legalContact;
        // The spinner has no slot of its own in SearchBindingImpl, so it is looked up by id.
        this.spinnerSearch = view.findViewById(R.id.spinner_search);
    }

    public static SearchBinding inflate(LayoutInflater inflater) {
        // The root tag "layout/activity_search_0" leads AppDataBinderMapper to SearchBindingImpl.
        return (SearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_search, null, false, DataBindingUtil.getDefaultComponent());
    }
}
