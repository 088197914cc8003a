/*
 * Connects the views of a HistoryListFragment layout to the fragment's fields by id, and routes
 * clicks on five of them to fragment methods. bind looks up every view in source through the
 * Finder. The description strings name the field and method, and they appear in the error raised
 * when a required view is missing. unbind clears the same fourteen fields again, so the fragment
 * holds no views once its layout is released.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;

import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;

public class HistoryListFragment$$ViewBinder<T extends HistoryListFragment> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is absent from the inflated layout, so a renamed id
    // breaks binding here rather than later.
    view = (View) finder.findRequiredView(source, R.id.list_ride, "field 'rideList'");
    // castView converts the result to the field's declared type, HistoryListView, and names the
    // field if the view has another class.
    target.rideList = finder.castView(view, R.id.list_ride, "field 'rideList'");
    // The button is both stored in its field and given a listener, so each such view serves as a
    // field and as a click source.
    view = (View) finder.findRequiredView(source, R.id.btn_dashcam, "field 'dashcamButton' and method 'gotoDashcam'");
    target.dashcamButton = view;
    // DebouncingOnClickListener drops repeated rapid taps and passes each accepted click to the
    // fragment method named in the description string.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.gotoDashcam(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_support, "field 'supportButton' and method 'showIntercom'");
    target.supportButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.showIntercom(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.container_titlebar, "field 'containerTitleBar'");
    target.containerTitleBar = view;
    view = (View) finder.findRequiredView(source, R.id.titlebar_history, "field 'historyTitleBar'");
    target.historyTitleBar = view;
    view = (View) finder.findRequiredView(source, R.id.titlebar_ride_in_progress, "field 'rideInProgressTitleBar'");
    target.rideInProgressTitleBar = view;
    view = (View) finder.findRequiredView(source, R.id.btn_end_ride, "field 'endRideButton' and method 'endRide'");
    target.endRideButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.endRide(
          p0
        );
      }
    });
    // Clicks on this container reach loadVideoModal, whose body in the fragment is empty, so they
    // currently do nothing.
    view = (View) finder.findRequiredView(source, R.id.container_load_video, "field 'containerLoadVideo' and method 'loadVideoModal'");
    target.containerLoadVideo = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.loadVideoModal(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.img_load_video, "field 'imgLoader'");
    // Both loader images are cast to ImageView, because the fragment starts a rotation animation
    // on them.
    target.imgLoader = finder.castView(view, R.id.img_load_video, "field 'imgLoader'");
    view = (View) finder.findRequiredView(source, R.id.container_load_history, "field 'containerLoadHistory'");
    target.containerLoadHistory = view;
    view = (View) finder.findRequiredView(source, R.id.img_load_history, "field 'imgLoaderHistory'");
    target.imgLoaderHistory = finder.castView(view, R.id.img_load_history, "field 'imgLoaderHistory'");
    view = (View) finder.findRequiredView(source, R.id.btn_start_first_ride, "field 'startFirstRideButton' and method 'startFirstRide'");
    target.startFirstRideButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.startFirstRide(
          p0
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.container_no_rides, "field 'containerNoRide'");
    target.containerNoRide = view;
    // The container_load_ride view is stored as rideLoadProgressBar, which showRideLoader and
    // hideRideLoader toggle.
    view = (View) finder.findRequiredView(source, R.id.container_load_ride, "field 'rideLoadProgressBar'");
    target.rideLoadProgressBar = view;
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to views that are no longer
   * referenced.
   */
  @Override public void unbind(T target) {
    target.rideList = null;
    target.dashcamButton = null;
    target.supportButton = null;
    target.containerTitleBar = null;
    target.historyTitleBar = null;
    target.rideInProgressTitleBar = null;
    target.endRideButton = null;
    target.containerLoadVideo = null;
    target.imgLoader = null;
    target.containerLoadHistory = null;
    target.imgLoaderHistory = null;
    target.startFirstRideButton = null;
    target.containerNoRide = null;
    target.rideLoadProgressBar = null;
  }
}
