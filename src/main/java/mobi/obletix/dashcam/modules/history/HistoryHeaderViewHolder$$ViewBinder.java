/*
 * Fills the @Bind fields of a HistoryHeaderViewHolder from the view hierarchy under source, and
 * clears them again. bind takes one field at a time in declaration order: findRequiredView looks
 * up the id. Fields typed ImageView, TextView or CircleProgressFull then pass through castView,
 * while plain View fields take the found view as it is. unbind sets all 24 fields back to null,
 * releasing the holder's references to the views.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.utils.CircleProgressFull;

/**
 * ButterKnife.bind(this, view) in the holder's constructor reaches this class by its name. T lets
 * the class serve the holder and its subclasses.
 */
public class HistoryHeaderViewHolder$$ViewBinder<T extends HistoryHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view passed to ButterKnife.bind, and finder searches below it. The single local
   * view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the target field. A missing id therefore ends bind with an
    // error that says which field it was, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.ride_header, "field 'rideHeader'");
    target.rideHeader = view;
    view = finder.findRequiredView(source, R.id.swipe_menu, "field 'menuSwipe'");
    target.menuSwipe = view;
    view = finder.findRequiredView(source, R.id.ride_toggle_icon, "field 'btnToggleRide'");
    // castView converts to the field's declared type, here ImageView, and reports a view of
    // another type using the same description.
    target.btnToggleRide = finder.castView(view, R.id.ride_toggle_icon, "field 'btnToggleRide'");
    view = finder.findRequiredView(source, R.id.text_ride_name, "field 'rideName'");
    target.rideName = finder.castView(view, R.id.text_ride_name, "field 'rideName'");
    view = finder.findRequiredView(source, R.id.text_ride_start_time, "field 'rideStartTime'");
    target.rideStartTime = finder.castView(view, R.id.text_ride_start_time, "field 'rideStartTime'");
    view = finder.findRequiredView(source, R.id.text_ride_end_time, "field 'rideEndTime'");
    target.rideEndTime = finder.castView(view, R.id.text_ride_end_time, "field 'rideEndTime'");
    view = finder.findRequiredView(source, R.id.container_open_ride_page, "field 'viewOpenRidePage'");
    target.viewOpenRidePage = view;
    view = finder.findRequiredView(source, R.id.btn_open_ride_page, "field 'btnOpenRidePage'");
    target.btnOpenRidePage = finder.castView(view, R.id.btn_open_ride_page, "field 'btnOpenRidePage'");
    // Delete, archive and open-ride-page each bind a container and its button separately, so each
    // view can be addressed on its own.
    view = finder.findRequiredView(source, R.id.container_delete_ride, "field 'viewDeleteRide'");
    target.viewDeleteRide = view;
    view = finder.findRequiredView(source, R.id.btn_delete_ride, "field 'btnDeleteRide'");
    target.btnDeleteRide = finder.castView(view, R.id.btn_delete_ride, "field 'btnDeleteRide'");
    view = finder.findRequiredView(source, R.id.container_archive_ride, "field 'viewArchiveRide'");
    target.viewArchiveRide = view;
    view = finder.findRequiredView(source, R.id.btn_archive_ride, "field 'btnArchiveRide'");
    target.btnArchiveRide = finder.castView(view, R.id.btn_archive_ride, "field 'btnArchiveRide'");
    view = finder.findRequiredView(source, R.id.btn_open_popup_menu, "field 'btnOpenPopupMenu'");
    target.btnOpenPopupMenu = finder.castView(view, R.id.btn_open_popup_menu, "field 'btnOpenPopupMenu'");
    view = finder.findRequiredView(source, R.id.btn_share_ride_upload, "field 'btnShareRideUpload'");
    target.btnShareRideUpload = finder.castView(view, R.id.btn_share_ride_upload, "field 'btnShareRideUpload'");
    view = finder.findRequiredView(source, R.id.btn_share_ride_link, "field 'btnShareRideLink'");
    target.btnShareRideLink = finder.castView(view, R.id.btn_share_ride_link, "field 'btnShareRideLink'");
    view = finder.findRequiredView(source, R.id.btn_close_menu, "field 'btnCloseMenu'");
    target.btnCloseMenu = finder.castView(view, R.id.btn_close_menu, "field 'btnCloseMenu'");
    view = finder.findRequiredView(source, R.id.container_open_popup_menu, "field 'viewOpenPopupMenu'");
    target.viewOpenPopupMenu = view;
    view = finder.findRequiredView(source, R.id.btn_open_menu, "field 'btnOpenMenu'");
    target.btnOpenMenu = finder.castView(view, R.id.btn_open_menu, "field 'btnOpenMenu'");
    // The upload indicator is cast to CircleProgressFull, so the layout must place that view type
    // at this id.
    view = finder.findRequiredView(source, R.id.view_upload_progress_indicator, "field 'uploadProgressIndicator'");
    target.uploadProgressIndicator = finder.castView(view, R.id.view_upload_progress_indicator, "field 'uploadProgressIndicator'");
    view = finder.findRequiredView(source, R.id.icon_upload_indicator_for_current_ride, "field 'uploadProgressIndicatorForCurrentRide'");
    target.uploadProgressIndicatorForCurrentRide = finder.castView(view, R.id.icon_upload_indicator_for_current_ride, "field 'uploadProgressIndicatorForCurrentRide'");
    view = finder.findRequiredView(source, R.id.container_incident_count, "field 'viewIncidentCount'");
    target.viewIncidentCount = view;
    view = finder.findRequiredView(source, R.id.legend_incident_count, "field 'incidentCount'");
    target.incidentCount = finder.castView(view, R.id.legend_incident_count, "field 'incidentCount'");
    view = finder.findRequiredView(source, R.id.container_share_upload_progress_indicator, "field 'containerShareProgressIndicator'");
    target.containerShareProgressIndicator = view;
    // Both share indicator entries are plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, R.id.view_share_upload_progress_indicator, "field 'shareProgressIndicator'");
    target.shareProgressIndicator = view;
  }

  /**
   * Clears every field that bind set, the same 24 in the same order; bind can fill them again
   * later.
   */
  @Override public void unbind(T target) {
    target.rideHeader = null;
    target.menuSwipe = null;
    target.btnToggleRide = null;
    target.rideName = null;
    target.rideStartTime = null;
    target.rideEndTime = null;
    target.viewOpenRidePage = null;
    target.btnOpenRidePage = null;
    target.viewDeleteRide = null;
    target.btnDeleteRide = null;
    target.viewArchiveRide = null;
    target.btnArchiveRide = null;
    target.btnOpenPopupMenu = null;
    target.btnShareRideUpload = null;
    target.btnShareRideLink = null;
    target.btnCloseMenu = null;
    target.viewOpenPopupMenu = null;
    target.btnOpenMenu = null;
    target.uploadProgressIndicator = null;
    target.uploadProgressIndicatorForCurrentRide = null;
    target.viewIncidentCount = null;
    target.incidentCount = null;
    target.containerShareProgressIndicator = null;
    target.shareProgressIndicator = null;
  }
}
