/*
 * Swipe callbacks that MainActivity implements to move its pager between the camera and history
 * pages.
 */
package mobi.obletix.dashcam.modules.base;

public interface SwipeListener {
    void swipeLeft();

    void swipeRight();
}
