/*
 * Abstract binding for one onboarding instruction row: it exposes the title and description
 * TextViews and holds the Instruction shown in them. Setting the instruction is left to the
 * subclass, which marks the row dirty so the texts are rebound.
 */
package com.norbedor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norbedor.R;
import com.norbedor.onboarding.Instruction;

public abstract class OnboardingInstructionBinding extends ViewDataBinding {

    public final TextView descriptionText;
    /**
     * Written by setInstruction in the subclass and read during executeBindings; null until a row
     * is first bound.
     */
    protected Instruction instruction;
    public final TextView titleText;

    protected OnboardingInstructionBinding(Object component, View view, int localFieldCount,
                                           TextView tvTitle, TextView tvText) {
        super(component, view, localFieldCount);
        this.titleText = tvTitle;
        this.descriptionText = tvText;
    }

    public abstract void setInstruction(Instruction instruction);

    public static OnboardingInstructionBinding inflate(LayoutInflater inflater) {
        // The runtime resolves the root tag "layout/activity_onboarding_instruction_0" through
        // AppDataBinderMapper to OnboardingInstructionBindingImpl.
        return (OnboardingInstructionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding_instruction, null, false, DataBindingUtil.getDefaultComponent());
    }
}
