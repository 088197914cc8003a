/*
 * Shows the onboarding pages in a ViewPager, with a Next button that moves forward one page per
 * tap. The four page fragments are created with this fragment and handed out by position through a
 * FragmentPagerAdapter on the child fragment manager. A page-change listener hides Next on the
 * last page, where the terms fragment has its own accept button.
 */
package mobi.obletix.dashcam.modules.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;

/** The onboarding pages: intro, incidents, an incident's video and the terms; Next turns them. */
public class WalkthroughFragment extends BaseFragment {

    /**
     * FragmentPagerAdapter calls getItem only for positions its manager holds no fragment for, so
     * after a restore the restored fragments are shown, not these.
     */
    private final Fragment[] pages = {
            new OnboardingIntroFragment(), new OnboardingIncidentInfoFragment(),
            new OnboardingIncidentVideoFragment(), new OnboardingTAndCFragment()
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);
        final ViewPager pager = view.findViewById(R.id.onboarding_pager);
        final View next = view.findViewById(R.id.btn_onboarding_next);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last page, the terms, has its own button.
                next.setVisibility(position == pages.length - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // No bound check is needed: Next is hidden on the last page, and ViewPager clamps an index
        // past the end.
        next.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        return view;
    }
}
