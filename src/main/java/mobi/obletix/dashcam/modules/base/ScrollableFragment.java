/*
 * Lets a pager page say whether it allows scrolling in a direction; BaseViewPager asks with -1.
 */
package mobi.obletix.dashcam.modules.base;

public interface ScrollableFragment {

    boolean canScroll(int direction);
}
