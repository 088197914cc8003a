/*
 * Base of the text-only onboarding pages. Each subclass passes two string resource ids, and
 * onCreateView inflates the shared page layout and sets them as its title and body.
 */
package mobi.obletix.dashcam.modules.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;

/** An onboarding page with a title and a text. */
abstract class OnboardingPageFragment extends BaseFragment {

    /**
     * These are resource ids, so setText resolves them each time the view is built.
     */
    private final int title;
    private final int body;

    OnboardingPageFragment(int title, int body) {
        this.title = title;
        this.body = body;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding_page, container, false);
        ((TextView) view.findViewById(R.id.text_onboarding_title)).setText(title);
        ((TextView) view.findViewById(R.id.text_onboarding_body)).setText(body);
        return view;
    }
}
