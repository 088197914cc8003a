/*
 * View pager that handles and intercepts touches only while the fragment on the current page
 * reports that it can scroll in direction -1; otherwise the user cannot swipe between pages.
 */
package mobi.obletix.dashcam.modules.base;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means the gesture is neither consumed nor used to
        // move the page.
        return isPagingEnabled() && super.onTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled() && super.onInterceptTouchEvent(event);
    }

    /**
     * Asks the adapter for the current page's fragment. With no adapter the answer is false. The
     * adapter must be a FragmentStatePagerAdapter whose items implement ScrollableFragment, or the
     * casts throw.
     */
    protected boolean isPagingEnabled() {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) getAdapter();
        ScrollableFragment fragment = null;
        if (adapter != null) {
            fragment = (ScrollableFragment) adapter.getItem(getCurrentItem());
        }
        return fragment != null ? fragment.canScroll(-1) : false;
    }
}
