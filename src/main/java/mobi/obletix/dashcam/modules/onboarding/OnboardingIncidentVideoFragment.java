package mobi.obletix.dashcam.modules.onboarding;

import mobi.obletix.dashcam.R;

/** Onboarding page: The video of an incident. */
public class OnboardingIncidentVideoFragment extends OnboardingPageFragment {

    public OnboardingIncidentVideoFragment() {
        super(R.string.onboarding_incident_video_title, R.string.onboarding_incident_video_body);
    }
}
