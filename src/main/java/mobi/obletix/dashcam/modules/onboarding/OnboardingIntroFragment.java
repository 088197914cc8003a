package mobi.obletix.dashcam.modules.onboarding;

import mobi.obletix.dashcam.R;

/** Onboarding page: The app's first page. */
public class OnboardingIntroFragment extends OnboardingPageFragment {

    public OnboardingIntroFragment() {
        super(R.string.onboarding_intro_title, R.string.onboarding_intro_body);
    }
}
