/*
 * Binds the welcome screen's layout views to the fields of WelcomeBinding, with no data variables.
 * The static table gives each view id a slot in a 24-entry array that mapBindings fills by walking
 * the view tree. Slot 0 is the root ConstraintLayout, and the private constructor passes slots 1
 * to 23 to the superclass in the order that constructor declares. Setting variables and watching
 * fields do nothing here, so a rebind only clears the dirty flag.
 */
package com.norbedor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norbedor.R;

public class WelcomeBindingImpl extends WelcomeBinding {

    /**
     * Maps a view id to its slot in the bindings array. For example, welcome__btn_close maps to
     * 23, so bindings[23] is cast to AppCompatTextView and passed as the fourth view argument to
     * the superclass. Slot numbers must stay below the array size of 24 given to mapBindings.
     */
    private static final android.util.SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        viewIdIndex.put(R.id.welcome__g_logo, 1);
        viewIdIndex.put(R.id.welcome__logo, 2);
        viewIdIndex.put(R.id.welcome__g_title, 3);
        viewIdIndex.put(R.id.welcome__title, 4);
        viewIdIndex.put(R.id.welcome__g_ic_protect, 5);
        viewIdIndex.put(R.id.welcome__ic_protect, 6);
        viewIdIndex.put(R.id.welcome__g_text_protect, 7);
        viewIdIndex.put(R.id.welcome__text_protect, 8);
        viewIdIndex.put(R.id.welcome__g_ic_ad, 9);
        viewIdIndex.put(R.id.welcome__ic_ad, 10);
        viewIdIndex.put(R.id.welcome__g_text_ad, 11);
        viewIdIndex.put(R.id.welcome__text_ad, 12);
        viewIdIndex.put(R.id.welcome__g_btn_add_widget, 13);
        viewIdIndex.put(R.id.welcome__m_btn_add_widget, 14);
        viewIdIndex.put(R.id.welcome__btn_add_widget, 15);
        viewIdIndex.put(R.id.welcome__g_disclaimer, 16);
        viewIdIndex.put(R.id.welcome__b_disclaimer, 17);
        viewIdIndex.put(R.id.welcome__disclaimer, 18);
        viewIdIndex.put(R.id.welcome__m_disclaimer, 19);
        viewIdIndex.put(R.id.welcome__g_buttons_join_word, 20);
        viewIdIndex.put(R.id.welcome__b_buttons_join_word, 21);
        viewIdIndex.put(R.id.welcome__buttons_join_word, 22);
        viewIdIndex.put(R.id.welcome__btn_close, 23);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set and is narrowed to one bit in the constructor. A nonzero value
     * means a rebind is still pending.
     */
    private long dirtyFlags = -1L;

    /**
     * Collects the views first and then hands the array to the private constructor. The 24 must be
     * one more than the highest slot in viewIdIndex, so that slot 23 fits.
     */
    public WelcomeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, null, viewIdIndex));
    }

    private WelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means the binding observes no fields. Each cast must match the view type declared
        // in the layout, or construction fails with a ClassCastException.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[21]
                , (androidx.constraintlayout.widget.Barrier) bindings[17]
                , (android.widget.Button) bindings[15]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
                , (androidx.constraintlayout.widget.Guideline) bindings[13]
                , (androidx.constraintlayout.widget.Guideline) bindings[20]
                , (androidx.constraintlayout.widget.Guideline) bindings[16]
                , (androidx.constraintlayout.widget.Guideline) bindings[9]
                , (androidx.constraintlayout.widget.Guideline) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (androidx.constraintlayout.widget.Guideline) bindings[11]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (androidx.constraintlayout.widget.Guideline) bindings[3]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (android.view.View) bindings[14]
                , (android.view.View) bindings[19]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        // Slot 0 holds the root view, which has no entry in viewIdIndex.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tagging the root with this binding lets later lookups on the same view return this
        // instance instead of binding it again.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Leaves one bit set, so hasPendingBindings() reports pending work until executeBindings() clears it.
            dirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which clears the flag set above.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Clears under the same lock that hasPendingBindings() reads with.
        synchronized (this) {
            dirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks everything dirty again so that hasPendingBindings reports true until the
            // scheduled rebind runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a change never triggers a rebind.
        return false;
    }
}
