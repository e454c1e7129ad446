/*
 * Entry activity that shows no screen of its own: it logs an "app_open" event, builds the
 * welcome-shown preference and a LaunchRequest for the incoming intent, and lets
 * OnboardingNavigator start either the video onboarding or the search screen before finishing
 * itself. Its static block registers the ServiceModule and ServiceHolder factories on the
 * AppInstance, and onCreate then resolves both through requireModule.
 */
package com.norbedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norbedor.analytics.Datum;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.AppInstance;
import com.norbedor.utility.prefs.BooleanPreference;
import com.norbedor.utility.prefs.CreationContext;
import com.norbedor.utility.prefs.Preference;

import java.util.Set;

public class RouterActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads; ServiceModule is registered before the ServiceHolder
        // factory, which looks it up from the same AppInstance when it runs.
        final AppInstance appInstance = AppInstance.requireInstance();
        appInstance.registerModule(ServiceModule.class, ServiceModule::new);
        appInstance.registerModule(ServiceHolder.class, () -> new ServiceHolder(appInstance.requireModule(ServiceModule.class)));
    }

    /**
     * Builds the intent whose extra LaunchRequest.isLaunchedFromWidget reads back as true.
     */
    public static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, RouterActivity.class);
        intent.putExtra("IS_LAUNCH_FROM_WIDGET", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInstance instance = AppInstance.requireInstance();
        ServiceModule model = instance.requireModule(ServiceModule.class);

        final Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Reads every extra once; the values are not used.
        if(extras != null) {
            if(!extras.isEmpty()) {
                Set<String> ss = extras.keySet();
                for(String key: ss) {
                    extras.get(key);
                }
            }
        }

        // The tracker is created from this activity and reports one "app_open" event per onCreate.
        model.createTracker(this).trackEvent(it -> new Datum(it, "app_open"));

        ServiceHolder serviceHolder = instance.requireModule(ServiceHolder.class);
        // Boolean preference under this key, falling back to false through ReturnFalseSupplier,
        // with "com.norbedor" passed as the last CreationContext argument.
        Preference<Boolean> shownFlag = new BooleanPreference(
                new CreationContext<Boolean>(
                        this,
                        "onboarding__welcome_screen_shown2",
                        ReturnFalseSupplier.INSTANCE,
                        "com.norbedor"
                )
        );

        final LaunchRequest host = new LaunchRequest(serviceHolder, intent, this);
        new OnboardingNavigator(shownFlag, this, host).navigate();
        // Finishing right after navigate means this routing activity does not stay in the back
        // stack behind the screen it started.
        finish();
    }
}
