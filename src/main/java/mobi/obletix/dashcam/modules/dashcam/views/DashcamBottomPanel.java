/*
 * Resizes a bottom panel and a second overlay layout between collapsed and expanded pixel heights
 * read from dimension resources, and swaps an incident-on view for an incident-off view.
 * showHardBrakeWarning expands both layouts through animateHeightChange, shows the warning
 * container once the panel's animation ends, and schedules collapse on a main-thread Handler.
 * collapse hides the warning and restores the incident-off view, either animating back or setting
 * the heights at once. setSizes rereads the four heights at construction and on each configuration
 * change.
 */
package mobi.obletix.dashcam.modules.dashcam.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.R;

import rx.functions.Action0;

public class DashcamBottomPanel {

  private static final Logger logger = Logger.getLogger();

  private float collapsedHeight;
  private float expandedHeight;
  private float overlayCollapsedHeight;
  private float overlayExpandedHeight;

  private final Handler mainThreadHandler;
  private final View incidentOnPanel;
  private final View incidentOffPanel;
  private final RelativeLayout bottomPanel;
  private final RelativeLayout bottomPanelOverlay;
  private final Context context;
  private final float scale;

  public DashcamBottomPanel(Context context, View incidentOnPanel, View incidentOffPanel,
      RelativeLayout bottomPanel, RelativeLayout bottomPanelOverlay, float scale) {

    // context must be assigned before setSizes, which reads the dimensions through it.
    this.context = context;
    setSizes();

    // Bound to the main looper, so the delayed collapse runs on the UI thread that owns the views.
    mainThreadHandler = new Handler(context.getMainLooper());
    this.incidentOnPanel = incidentOnPanel;
    this.incidentOffPanel = incidentOffPanel;
    this.bottomPanel = bottomPanel;
    this.bottomPanelOverlay = bottomPanelOverlay;
    this.scale = scale;
  }

  public void onConfigurationChanged() {
    // Dimension resources can resolve to other values after a configuration change. Only later
    // animations and collapses use the reloaded heights; the views are not resized here.
    setSizes();
  }

  private void setSizes() {
    collapsedHeight = context.getResources().getDimension(R.dimen.dashcam_bottom_panel_collapsed_height);
    expandedHeight = context.getResources().getDimension(R.dimen.dashcam_bottom_panel_expanded_height);
    overlayCollapsedHeight = context.getResources().getDimension(R.dimen.dashcam_bottom_panel_overlay_collapsed_height);
    overlayExpandedHeight = context.getResources().getDimension(R.dimen.dashcam_bottom_panel_overlay_expanded_height);
  }

  /**
   * Expands over 300 ms. The warning and the incident-on panel appear only when the panel
   * animation ends, and a collapse is then posted to run 5000 ms later. Each call replaces the
   * delayed collapse of the one before.
   */
  public void showHardBrakeWarning() {
    animateHeightChange(expandedHeight, overlayExpandedHeight, 300, new Action0() {
          @Override
          public void call() {
            showWarning();
            incidentOffPanel.setVisibility(View.GONE);
            incidentOnPanel.setVisibility(View.VISIBLE);
            // An earlier warning's collapse would cut this one short.
            mainThreadHandler.removeCallbacksAndMessages(null);
            mainThreadHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                collapse();
              }
            }, 5000);
          }
        }
    );
  }

  public void collapse() {
    collapse(true);
  }

  /**
   * With false, running animations are cleared first so that no later frame overwrites the heights
   * set here. Either way the incident views swap at once, not when an animation ends.
   */
  public void collapse(boolean animation) {
    hideWarnings();
    if (animation) {
      animateHeightChange(collapsedHeight, overlayCollapsedHeight, 300);
    } else {
      bottomPanel.clearAnimation();
      bottomPanelOverlay.clearAnimation();
      bottomPanel.getLayoutParams().height = (int)(collapsedHeight);
      bottomPanelOverlay.getLayoutParams().height = (int)(overlayCollapsedHeight);
      // Relayout is requested the same way the animations request it: through the panel's parent,
      // and on the overlay itself.
      bottomPanel.getParent().requestLayout();
      bottomPanelOverlay.requestLayout();
    }

    incidentOffPanel.setVisibility(View.VISIBLE);
    incidentOnPanel.setVisibility(View.GONE);
  }

  synchronized private void animateHeightChange(final float newPanelHeight, final float newOverlayHeight, final long durationMilliseconds) {
    animateHeightChange(newPanelHeight, newOverlayHeight, durationMilliseconds, null);
  }

  synchronized private void animateHeightChange(final float newPanelHeight, final float newOverlayHeight, final long durationMilliseconds, final Action0 onAnimationEnd) {
    // Stopping any running height animation first means a new call takes over from a half-finished
    // one, rather than two animations writing the same height.
    bottomPanel.clearAnimation();
    bottomPanelOverlay.clearAnimation();

    Animation bottomPanelAnimation = new Animation() {
      // Read when the animation is built, after the clear, so it is the height the previous
      // animation left. Example: from 100 px to 300 px, diff is 200, and a frame at interpolated
      // time 0.5 sets 100 + 200 × 0.5 = 200 px.
      private final int initialHeight = bottomPanel.getLayoutParams().height;
      private final float diff = newPanelHeight - initialHeight;

      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        bottomPanel.getLayoutParams().height = (int) (initialHeight + (diff * interpolatedTime));
        bottomPanel.getParent().requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change during the animation.
        return true;
      }
    };
    bottomPanelAnimation.setDuration(durationMilliseconds);

    // Only the panel animation carries the callback. The overlay gets the same duration and is
    // started just before it.
    if (onAnimationEnd != null) {
      bottomPanelAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          onAnimationEnd.call();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
    }

    Animation bottomPanelOverlayAnimation = new Animation() {
      private final int initialHeight = bottomPanelOverlay.getLayoutParams().height;
      private final float diff = newOverlayHeight - initialHeight;

      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        bottomPanelOverlay.getLayoutParams().height = (int) (initialHeight + (diff * interpolatedTime));
        bottomPanelOverlay.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    bottomPanelOverlayAnimation.setDuration(durationMilliseconds);

    bottomPanelOverlay.startAnimation(bottomPanelOverlayAnimation);
    bottomPanel.startAnimation(bottomPanelAnimation);
  }

  private void showWarning() {
    // Looks only inside the panel's subtree; with no warning container nothing changes. The top
    // padding is reread from resources on each call.
    View warningsContainer = bottomPanel.findViewById(R.id.container_bottom_panel_warning);
    if (warningsContainer != null) {
      warningsContainer.setPadding(0, (int) context.getResources().getDimension(R.dimen.dashcam_bottom_panel_warnings_top_padding), 0, 0);
      warningsContainer.setVisibility(View.VISIBLE);
    }
  }

  private void hideWarnings() {
    View warningsContainer = bottomPanel.findViewById(R.id.container_bottom_panel_warning);
    if (warningsContainer != null) {
      warningsContainer.setVisibility(View.GONE);
    }
  }
}
