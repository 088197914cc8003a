/*
 * Picks the screen to open after login and starts it. MainActivity opens if the app's private
 * preferences hold the onboarding-done key, otherwise OnboardingActivity does, and the current
 * activity is then finished so it leaves the back stack.
 */
package mobi.obletix.dashcam.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.MainActivity;
import mobi.obletix.dashcam.modules.onboarding.OnboardingActivity;

public class MainActivityOpener {

    public static final String ONBOARDING_FLOW_DONE = "onboarding-flow-done-v2";

    public static void open(Activity currentActivity) {
        SharedPreferences preferences = currentActivity.getSharedPreferences(
                currentActivity.getString(R.string.ApplicationReferences), Context.MODE_PRIVATE);

        // Only the key's presence is checked, so any stored value, even false, counts as
        // onboarding done.
        Class<?> nextScreen = preferences.contains(ONBOARDING_FLOW_DONE)
                ? MainActivity.class
                : OnboardingActivity.class;

        Intent intent = new Intent(currentActivity, nextScreen);

        if (currentActivity != null) {
            currentActivity.startActivity(intent);
            currentActivity.finish();
        }
    }

}
