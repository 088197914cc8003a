/*
 * Supplies the incident-info title and body string ids to the shared onboarding page layout.
 */
package mobi.obletix.dashcam.modules.onboarding;

import mobi.obletix.dashcam.R;

/** Onboarding page: What an incident is. */
public class OnboardingIncidentInfoFragment extends OnboardingPageFragment {

    public OnboardingIncidentInfoFragment() {
        super(R.string.onboarding_incident_info_title, R.string.onboarding_incident_info_body);
    }
}
