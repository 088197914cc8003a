package mobi.obletix.dashcam.modules.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseActivity;
import mobi.obletix.dashcam.modules.base.MainActivity;
import mobi.obletix.dashcam.modules.login.MainActivityOpener;

/** Walks a new user through the app once; accepting the terms ends it and opens the app. */
public class OnboardingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.onboarding_container, new WalkthroughFragment()).commit();
        }
    }

    /** Marks the onboarding done, in the preferences MainActivityOpener reads, and opens the app. */
    public void finishOnboarding() {
        getSharedPreferences(getString(R.string.ApplicationReferences), Context.MODE_PRIVATE)
                .edit().putBoolean(MainActivityOpener.ONBOARDING_FLOW_DONE, true).apply();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
