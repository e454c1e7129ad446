/*
 * Shows the welcome screen: the disclaimer with its policy links, a get-started button and a close
 * link. Clicks go to the WelcomePresenter built by OnboardingFactory, and the presenter launches
 * screens through startIntent. While the activity lives, a ReportingConfig subscription calls
 * onPinnedResume, and onDestroy removes that subscription.
 */
package com.norbedor.onboarding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbedor.R;
import com.norbedor.binding.WelcomeBinding;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.AppInstance;
import com.norbedor.utility.ReportingConfig;

import kotlin.jvm.functions.Function1;

public class WelcomeActivity extends AppCompatActivity implements WelcomeView {
    static {
        // Registers the modules when the class loads, so the requireModule call in onCreate finds
        // the factory.
        AppInstance i = AppInstance.requireInstance();
        i.registerModule(ServiceModule.class, ServiceModule::new);
        i.registerModule(OnboardingFactory.class, () -> new OnboardingFactory(i.requireModule(ServiceModule.class)));
    }

    public static void registerDependencies() {
        AppInstance i = AppInstance.requireInstance();
        i.registerModule(ServiceModule.class, ServiceModule::new);
        i.registerModule(OnboardingFactory.class, () -> new OnboardingFactory(i.requireModule(ServiceModule.class)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // Listeners cast the presenter to WelcomePresenter, because OnboardingPresenter declares
        // no methods.
        OnboardingPresenter presenter = AppInstance.requireInstance().requireModule(OnboardingFactory.class).createWelcomePresenter(this, this);
        WelcomeBinding binding = WelcomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final TextView closeButton = binding.closeButton;
        closeButton.setPaintFlags( closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Formats the disclaimer string with the privacy policy and terms of use URLs, then
        // renders it as HTML so the links appear.
        String rawDisclaimer = getString(R.string.welcome__disclaimer, getString(R.string.legal__privacy_policy_url), getString(R.string.legal__terms_of_use_url));
        // The flags overload of fromHtml exists from Android N. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.welcomeSubtitle.setText(Html.fromHtml(rawDisclaimer, Html.FROM_HTML_MODE_COMPACT));
        } else {
            binding.welcomeSubtitle.setText(Html.fromHtml(rawDisclaimer));
        }
        try {
            // Makes the HTML links clickable. Any exception leaves the text shown but not
            // clickable.
            binding.welcomeSubtitle.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception ignored) {
        }
        closeButton.setOnClickListener(view -> ((WelcomePresenter) presenter).onSearchClicked());
        binding.getStartedButton.setOnClickListener(view -> ((WelcomePresenter) presenter).onAddWidgetClicked());
        // The callback's context argument is unused. It only asks the presenter to re-check for a
        // widget.
        ReportingConfig.Companion.subscribe(this, context -> ((WelcomePresenter) presenter).onPinnedResume());
    }

    @Override
    protected void onDestroy() {
        ReportingConfig.Companion.unsubscribe(this);
        super.onDestroy();
    }

    public void startIntent(Function1<? super Context, ? extends Intent> intentFactory) {
        Intent intent = intentFactory.invoke(this);

        // Starts the intent only if some activity resolves it. Otherwise the request is silently
        // dropped.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
