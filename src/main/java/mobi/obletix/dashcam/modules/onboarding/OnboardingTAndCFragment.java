/*
 * Shows the terms page, whose accept button ends onboarding through the hosting
 * OnboardingActivity.
 */
package mobi.obletix.dashcam.modules.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;

/** The terms and conditions; accepting them ends the onboarding. */
public class OnboardingTAndCFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding_terms, container, false);
        // The cast requires an OnboardingActivity host; in any other activity the click throws
        // ClassCastException.
        view.findViewById(R.id.btn_accept_terms).setOnClickListener(
                v -> ((OnboardingActivity) getActivity()).finishOnboarding());
        return view;
    }
}
