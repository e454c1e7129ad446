/*
 * Shows the list of steps for adding the widget by hand. On creation it checks the pin strategy.
 * If a widget already exists, it goes straight to SearchActivity and finishes. Otherwise it wires
 * a close link to search and a button that opens the home screen.
 */
package com.norbedor.onboarding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbedor.binding.OnboardingBinding;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.search.SearchActivity;
import com.norbedor.utility.AppInstance;

public class OnboardingActivity extends AppCompatActivity {
    static {
        // Registers ServiceModule and a lazy OnboardingFactory provider when the class loads, so
        // that requireModule in onCreate can find the factory.
        AppInstance i = AppInstance.requireInstance();
        i.registerModule(ServiceModule.class, ServiceModule::new);
        i.registerModule(OnboardingFactory.class, () -> new OnboardingFactory(i.requireModule(ServiceModule.class)));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    /**
     * Does the same registration as the static block, on demand. The provider looks up
     * ServiceModule only when the factory is first built.
     */
    public static void registerDependencies() {
        AppInstance i = AppInstance.requireInstance();
        i.registerModule(ServiceModule.class, ServiceModule::new);
        i.registerModule(OnboardingFactory.class, () -> new OnboardingFactory(i.requireModule(ServiceModule.class)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 and 0 turns off the enter and exit animations.
        overridePendingTransition(0, 0);

        OnboardingBinding binding = OnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        RecyclerView instructionsList = binding.instructionsList;
        instructionsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        instructionsList.setAdapter(InstructionAdapter.fromContext(this));

        // The strategy comes from ServiceModule.createWidgetManager. Its hasWidgets decides which
        // branch runs below.
        PinStrategy pinStrategy = AppInstance.requireInstance().requireModule(OnboardingFactory.class).createPinStrategy(this);

        // Open search if widget is present
        if (pinStrategy.hasWidgets()) {
            Intent intent = SearchActivity.createIntent(this, false);
            // Lets the search activity reset an existing task instead of stacking on top of it.
            // finish() then removes this screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
            finish();
        } else {
            TextView closeButton = binding.closeButton;
            // Adds underlining by OR-ing the flag into the current paint flags, which keeps the
            // flags already set.
            closeButton.setPaintFlags( closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
           closeButton.setOnClickListener(this::onSearchClicked);
            // An ACTION_MAIN intent with CATEGORY_HOME opens the launcher so the user can place
            // the widget. This activity stays open behind it.
            binding.launchHomescreenButton.setOnClickListener(v ->
                    startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)));
        }
    }

    public void onSearchClicked(View view) {
        Intent intent = SearchActivity.createIntent(this, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        finish();
    }
}
