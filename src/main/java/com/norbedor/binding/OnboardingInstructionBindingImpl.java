/*
 * Binds one Instruction into a row: setInstruction stores it and sets dirty bit 1, and
 * executeBindings copies its sequence into the title and its text into the description. Bit 2
 * marks a full invalidation, set by the constructor and invalidateAll, so the first rebind always
 * writes both TextViews.
 */
package com.norbedor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norbedor.R;
import com.norbedor.onboarding.Instruction;

public class OnboardingInstructionBindingImpl extends OnboardingInstructionBinding  {


    /**
     * Bit 1 is "instruction changed", bit 2 is "invalidate all"; both are read under the same
     * lock.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public OnboardingInstructionBindingImpl(DataBindingComponent component, View view) {
        // Three slots with no id map: the root and the two TextViews are reached through the
        // layout's binding tags.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, null));
    }

    private OnboardingInstructionBindingImpl(DataBindingComponent component, View view, Object[] elements) {
        super(component, view, 0, (TextView) elements[1], (TextView) elements[2]);
        // Clears the binding tags on both TextViews once they have been mapped.
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.mboundView0 = (LinearLayout) elements[0];
        this.mboundView0.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 alone; with mask 3 in executeBindings it makes the first pass write both texts
            // even before any instruction is set.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long j2;
        synchronized (this) {
            // Reads and clears in one lock, so a setInstruction that lands after this sets bit 1
            // again and is picked up by the next rebind.
            j2 = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Instruction instruction = this.instruction;
        String str = null;
        String str2 = null;
        // Mask 3 matches either bit. Example: after setInstruction on a clean binding the flags
        // are 1, 1 & 3 is nonzero, so both strings are read; with a null instruction both stay
        // null.
        if ((3L & j2) != 0 && instruction != null) {
            str = instruction.getText();
            str2 = instruction.getSeq();
        }

        if ((j2 & 3L) != 0) {
            // The title shows getSeq and the description getText; null strings are also written,
            // which empties the views.
            TextViewBindingAdapter.setText(this.titleText, str2);
            TextViewBindingAdapter.setText(this.descriptionText, str);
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
    public void setInstruction(Instruction instruction) {
        this.instruction = instruction;
        synchronized (this) {
            // ORs in bit 1 so a pending full invalidation (bit 2) is kept.
            mDirtyFlags |= 1L;
        }
        synchronized (this) {

        }
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2; a pending bit 1 is dropped, but mask 3 still rebinds both texts.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the instruction variable, as AppDataBinderMapper names it.
        if (variableId == 1) {
            // A value that is not an Instruction throws ClassCastException here.
            setInstruction((Instruction) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
