/*
 * Binds the dashcam layout's views to DashcamFragment fields and connects three of them to click
 * handlers. bind looks up each view by id in source. Views whose field type is narrower than View
 * are cast to it, and endRide, cancelManualEvent and gotoList are attached to their buttons.
 * unbind nulls the same 30 fields that bind set. The click listeners stay on the views, and unbind
 * does not touch toggleAudioRecordingButton's listener, which the fragment sets itself in
 * rideStarted.
 */
package mobi.obletix.dashcam.modules.dashcam;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.obletix.dashcam.R;

public class DashcamFragment$$ViewBinder<T extends DashcamFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted description
    // names the field and method in that error. Every lookup below is required in the same way.
    view = finder.findRequiredView(source, R.id.btn_end_ride_from_dashcam, "field 'endRideButton' and method 'endRide'");
    target.endRideButton = view;
    // The debouncing listener drops clicks that arrive before the previous click has finished, so
    // a double tap calls endRide only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.endRide(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ride_timer, "field 'rideElapsedTime'");
    // castView converts the plain View to the field's declared type, here a TextView, and reports
    // the field name if the cast fails.
    target.rideElapsedTime = finder.castView(view, R.id.text_ride_timer, "field 'rideElapsedTime'");
    view = finder.findRequiredView(source, R.id.text_ride_timer_landscape, "field 'rideElapsedTimeLandscape'");
    target.rideElapsedTimeLandscape = finder.castView(view, R.id.text_ride_timer_landscape, "field 'rideElapsedTimeLandscape'");
    view = finder.findRequiredView(source, R.id.text_last_incident_elapsed_time, "field 'lastIncidentElapsedTime'");
    target.lastIncidentElapsedTime = finder.castView(view, R.id.text_last_incident_elapsed_time, "field 'lastIncidentElapsedTime'");
    view = finder.findRequiredView(source, R.id.ticker, "field 'rideActivityList'");
    target.rideActivityList = finder.castView(view, R.id.ticker, "field 'rideActivityList'");
    // The countdown container is stored as a plain View and is also clickable; a tap on it cancels
    // the manual incident.
    view = finder.findRequiredView(source, R.id.incident_countdown_container, "field 'incidentCountdownContainer' and method 'cancelManualEvent'");
    target.incidentCountdownContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelManualEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_temperature, "field 'temperatureIndicator'");
    target.temperatureIndicator = finder.castView(view, R.id.text_temperature, "field 'temperatureIndicator'");
    view = finder.findRequiredView(source, R.id.text_incidents_count, "field 'incidentsCounter'");
    target.incidentsCounter = finder.castView(view, R.id.text_incidents_count, "field 'incidentsCounter'");
    view = finder.findRequiredView(source, R.id.img_incidents_sync_uploading, "field 'incidentsSyncUploadingImage'");
    target.incidentsSyncUploadingImage = finder.castView(view, R.id.img_incidents_sync_uploading, "field 'incidentsSyncUploadingImage'");
    view = finder.findRequiredView(source, R.id.img_incidents_sync_check, "field 'incidentsSyncCheckImage'");
    target.incidentsSyncCheckImage = finder.castView(view, R.id.img_incidents_sync_check, "field 'incidentsSyncCheckImage'");
    view = finder.findRequiredView(source, R.id.img_incidents_sync_target, "field 'incidentsSyncTargetImage'");
    target.incidentsSyncTargetImage = finder.castView(view, R.id.img_incidents_sync_target, "field 'incidentsSyncTargetImage'");
    // Containers and panels typed as View need no cast and are assigned directly.
    view = finder.findRequiredView(source, R.id.incidents_sync_container, "field 'incidents_sync_container'");
    target.incidents_sync_container = view;
    view = finder.findRequiredView(source, R.id.container_warning, "field 'container_warning'");
    target.container_warning = view;
    view = finder.findRequiredView(source, R.id.text_warning_countdown, "field 'text_warning_countdown'");
    target.text_warning_countdown = finder.castView(view, R.id.text_warning_countdown, "field 'text_warning_countdown'");
    view = finder.findRequiredView(source, R.id.text_warning_description, "field 'text_warning_description'");
    target.text_warning_description = finder.castView(view, R.id.text_warning_description, "field 'text_warning_description'");
    view = finder.findRequiredView(source, R.id.text_warning_header, "field 'text_warning_header'");
    target.text_warning_header = finder.castView(view, R.id.text_warning_header, "field 'text_warning_header'");
    view = finder.findRequiredView(source, R.id.text_warning_title, "field 'text_warning_title'");
    target.text_warning_title = finder.castView(view, R.id.text_warning_title, "field 'text_warning_title'");
    view = finder.findRequiredView(source, R.id.container_incident_count, "field 'viewIncidentCount'");
    target.viewIncidentCount = view;
    view = finder.findRequiredView(source, R.id.legend_incident_count, "field 'legendIncidentCount'");
    target.legendIncidentCount = finder.castView(view, R.id.legend_incident_count, "field 'legendIncidentCount'");
    view = finder.findRequiredView(source, R.id.slide_down, "field 'slideDown'");
    target.slideDown = view;
    view = finder.findRequiredView(source, R.id.slide_up, "field 'slideUp'");
    target.slideUp = view;
    // The field receives the cast ImageView, while the listener goes on the uncast reference; both
    // point to the same object.
    view = finder.findRequiredView(source, R.id.btn_goto_list, "field 'btnGotoList' and method 'gotoList'");
    target.btnGotoList = finder.castView(view, R.id.btn_goto_list, "field 'btnGotoList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.container_ticker, "field 'containerTicker'");
    target.containerTicker = view;
    view = finder.findRequiredView(source, R.id.wait_prepare_camera, "field 'containerPrepareCamera'");
    target.containerPrepareCamera = view;
    // No click handler is attached here; the fragment sets this button's listener itself once a
    // ride starts.
    view = finder.findRequiredView(source, R.id.btn_toggle_audio_recording, "field 'toggleAudioRecordingButton'");
    target.toggleAudioRecordingButton = finder.castView(view, R.id.btn_toggle_audio_recording, "field 'toggleAudioRecordingButton'");
    view = finder.findRequiredView(source, R.id.container_incident_on, "field 'incidentOnPanel'");
    target.incidentOnPanel = view;
    view = finder.findRequiredView(source, R.id.container_incident_off, "field 'incidentOffPanel'");
    target.incidentOffPanel = view;
    view = finder.findRequiredView(source, R.id.bottom_panel, "field 'bottomPanel'");
    target.bottomPanel = finder.castView(view, R.id.bottom_panel, "field 'bottomPanel'");
    view = finder.findRequiredView(source, R.id.overlay_dashcam, "field 'bottomPanelOverlay'");
    target.bottomPanelOverlay = finder.castView(view, R.id.overlay_dashcam, "field 'bottomPanelOverlay'");
    view = finder.findRequiredView(source, R.id.bottom_panel_hat, "field 'bottomPanelHat'");
    target.bottomPanelHat = finder.castView(view, R.id.bottom_panel_hat, "field 'bottomPanelHat'");
  }

  /**
   * Releases the view references so the fragment holds none after its view is gone. Listeners set
   * during bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.endRideButton = null;
    target.rideElapsedTime = null;
    target.rideElapsedTimeLandscape = null;
    target.lastIncidentElapsedTime = null;
    target.rideActivityList = null;
    target.incidentCountdownContainer = null;
    target.temperatureIndicator = null;
    target.incidentsCounter = null;
    target.incidentsSyncUploadingImage = null;
    target.incidentsSyncCheckImage = null;
    target.incidentsSyncTargetImage = null;
    target.incidents_sync_container = null;
    target.container_warning = null;
    target.text_warning_countdown = null;
    target.text_warning_description = null;
    target.text_warning_header = null;
    target.text_warning_title = null;
    target.viewIncidentCount = null;
    target.legendIncidentCount = null;
    target.slideDown = null;
    target.slideUp = null;
    target.btnGotoList = null;
    target.containerTicker = null;
    target.containerPrepareCamera = null;
    target.toggleAudioRecordingButton = null;
    target.incidentOnPanel = null;
    target.incidentOffPanel = null;
    target.bottomPanel = null;
    target.bottomPanelOverlay = null;
    target.bottomPanelHat = null;
  }
}
