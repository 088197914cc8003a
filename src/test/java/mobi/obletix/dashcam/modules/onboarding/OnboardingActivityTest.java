/*
 * Walks OnboardingActivity's pager to its last page with the next button, then accepts the terms.
 * Accepting writes ONBOARDING_FLOW_DONE into the preferences file named by
 * R.string.ApplicationReferences, starts MainActivity and finishes the activity.
 */
package mobi.obletix.dashcam.modules.onboarding;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.MainActivity;
import mobi.obletix.dashcam.modules.login.MainActivityOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the onboarding pages, then the terms accepted mark it done and open the app. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void acceptingTheTermsMarksOnboardingDoneAndOpensTheApp() {
        final OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.onboarding_pager);
        final View next = activity.findViewById(R.id.btn_onboarding_next);
        // Three clicks move the pager from page 0 to pages 1, 2 and 3; idling the main looper lets
        // the work posted by the click run before the page is read.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page the next button is INVISIBLE, so it still takes its layout space.
        assertEquals(View.INVISIBLE, next.getVisibility());

        final Context context = activity.getApplicationContext();
        final String preferences = context.getString(R.string.ApplicationReferences);
        // Checked absent first, so the later check proves that the accept click wrote the key.
        assertFalse(context.getSharedPreferences(preferences, Context.MODE_PRIVATE)
                .contains(MainActivityOpener.ONBOARDING_FLOW_DONE));
        activity.findViewById(R.id.btn_accept_terms).performClick();

        assertTrue(context.getSharedPreferences(preferences, Context.MODE_PRIVATE)
                .contains(MainActivityOpener.ONBOARDING_FLOW_DONE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
