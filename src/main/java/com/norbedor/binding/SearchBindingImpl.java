/*
 * Concrete search binding with no variables or expressions. The constructor maps 19 view ids plus
 * the root into slots, passes them to SearchBinding in its constructor's parameter order,
 * registers itself on the root view and schedules a rebind. executeBindings only clears the dirty
 * flag, so the views are never changed by binding.
 */
package com.norbedor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norbedor.R;

public class SearchBindingImpl extends SearchBinding {



    /**
     * View id to slot index; 19 ids use slots 1 to 19, and slot 0 is the ConstraintLayout root.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.header_container, 1);
        VIEW_IDS.put(R.id.relative_search, 2);
        VIEW_IDS.put(R.id.search_icon, 3);
        VIEW_IDS.put(R.id.edt_search, 4);
        VIEW_IDS.put(R.id.btn_search, 5);
        VIEW_IDS.put(R.id.btn_delete_search, 6);
        VIEW_IDS.put(R.id.suggestions_anchor, 7);
        VIEW_IDS.put(R.id.search__slogan, 8);
        VIEW_IDS.put(R.id.add_widget_container, 9);
        VIEW_IDS.put(R.id.add_widget_title, 10);
        VIEW_IDS.put(R.id.add_widget_subtitle, 11);
        VIEW_IDS.put(R.id.add_widget_btn_add_widget, 12);
        VIEW_IDS.put(R.id.add_widget_btn_dismiss, 13);
        VIEW_IDS.put(R.id.legal_container, 14);
        VIEW_IDS.put(R.id.legal_privacy_policy, 15);
        VIEW_IDS.put(R.id.legal_separator1, 16);
        VIEW_IDS.put(R.id.legal_terms_of_use, 17);
        VIEW_IDS.put(R.id.legal_separator2, 18);
        VIEW_IDS.put(R.id.legal_contact, 19);
    }

    /**
     * Bit 1 means everything is dirty; set by the constructor and invalidateAll, cleared by
     * executeBindings.
     */
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;

    public SearchBindingImpl(DataBindingComponent component, View view) {
        // 20 slots: the root plus the 19 ids above.
        this(component, view, ViewDataBinding.mapBindings(component, view, 20, null, VIEW_IDS));
    }

    private SearchBindingImpl(DataBindingComponent component, View view, Object[] elements) {
        // Casts follow VIEW_IDS, for example elements[12] is add_widget_btn_add_widget
        // (addWidgetButton) and elements[7] is suggestions_anchor, passed as v1; a view of another
        // type in the layout throws ClassCastException.
        super(component, view, 0, (Button) elements[12], (ImageView) elements[13], (ConstraintLayout) elements[9], (TextView) elements[11], (TextView) elements[10], (ImageView) elements[6], (ImageView) elements[5], (AutoCompleteTextView) elements[4], (ImageView) elements[1], (TextView) elements[19], (ConstraintLayout) elements[14], (TextView) elements[15], (View) elements[16], (View) elements[18], (TextView) elements[17], (RelativeLayout) elements[2], (ImageView) elements[3], (TextView) elements[8], (View) elements[7]);
        this.mboundView0 = (ConstraintLayout) elements[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root under R.id.dataBinding for later lookup from the
        // view.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here, so a rebind only makes hasPendingBindings return false.
        synchronized (this) {
            mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after
            // invalidateAll.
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
        // The layout declares no variables, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a change never triggers a rebind.
        return false;
    }
}
