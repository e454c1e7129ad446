/*
 * Feeds a RecyclerView with numbered onboarding steps. fromContext reads the step texts from a
 * string array and pairs each with a sequence mark. Each row's data-binding layout receives one
 * Instruction.
 */
package com.norbedor.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbedor.R;
import com.norbedor.binding.OnboardingInstructionBinding;

import java.util.ArrayList;
import java.util.List;

class InstructionAdapter extends RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder> {

    private final List<Instruction> items;

    private InstructionAdapter(List<Instruction> items) {
        // Copies the list, so later changes to the caller's list do not alter the rows.
        this.items = new ArrayList<>(items);
    }

    static InstructionAdapter fromContext(Context context) {
        // One row is created per array entry. An empty array gives an adapter with no items.
        String[] instructions = context.getResources().getStringArray(R.array.onboarding__instructions);

        List<Instruction> instructionList = new ArrayList<>(instructions.length);
        for(int index = 0; index != instructions.length; ++index) {
            // The mark is 1-based. The first entry, at index 0, is formatted with 1.
            String mark = context.getString(R.string.onboarding__instruction_seq, index + 1);
            instructionList.add(new Instruction(mark, instructions[index]));
        }
        return new InstructionAdapter(instructionList);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InstructionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public InstructionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is inflated without a parent. The RecyclerView then attaches the root
        // view that the holder wraps.
        OnboardingInstructionBinding binding = OnboardingInstructionBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new InstructionViewHolder(binding);
    }

    static class InstructionViewHolder extends RecyclerView.ViewHolder {

        private final OnboardingInstructionBinding binding;

        InstructionViewHolder(@NonNull OnboardingInstructionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Instruction instruction) {
            binding.setInstruction(instruction);
        }
    }
}
