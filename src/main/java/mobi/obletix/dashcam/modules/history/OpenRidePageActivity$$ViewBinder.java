/*
 * Ties OpenRidePageActivity's web view and its back, share and support buttons to the layout by
 * id. The back button is stored in a field and also calls goBack when clicked. The support button
 * is only wired to showIntercom and is not stored, so unbind has no field to clear for it. Clicks
 * go through a debouncing listener that drops a second tap arriving right after the first.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.obletix.dashcam.R;

public class OpenRidePageActivity$$ViewBinder<T extends OpenRidePageActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview_ride_page, "field 'webviewRidePage'");
    target.webviewRidePage = finder.castView(view, R.id.webview_ride_page, "field 'webviewRidePage'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'backButton' and method 'goBack'");
    target.backButton = finder.castView(view, R.id.btn_back, "field 'backButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goBack(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.btn_share, "field 'shareButton'");
    // A missing btn_support fails binding just as a missing field view would, because its click
    // handler is required.
    view = finder.findRequiredView(source, R.id.btn_support, "method 'showIntercom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showIntercom(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.webviewRidePage = null;
    target.backButton = null;
    target.shareButton = null;
  }
}
