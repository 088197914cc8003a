/*
 * Wires a HistoryMapVideoViewHolder to its row layout. bind looks up each of its twenty-one child
 * views by resource id inside source, casts it to the field's type and stores it in the holder's
 * matching field, and unbind sets the same fields back to null. The holder's constructor calls
 * ButterKnife.bind(this, view), which reaches bind here, so every field is filled before init,
 * update or populate read it.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;

/**
 * The type bound lets bind and unbind write the holder's package-private fields directly, which
 * works because both classes sit in the same package.
 */
public class HistoryMapVideoViewHolder$$ViewBinder<T extends mobi.obletix.dashcam.modules.history.HistoryMapVideoViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: ButterKnife's findRequiredView throws when the id is absent from
   * source, and castView throws when the found view is not the field's type. The quoted string
   * names the field in that error message. Any layout used with this holder must therefore contain
   * all these ids. The shared local view is simply overwritten by each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_ride_summary_placeholder, "field 'imgRideSummaryPlaceholder'");
    target.imgRideSummaryPlaceholder = (ImageView) finder.castView(view, R.id.img_ride_summary_placeholder, "field 'imgRideSummaryPlaceholder'");
    view = finder.findRequiredView(source, R.id.img_ride_summary, "field 'imgRideSummary'");
    target.imgRideSummary = (ImageView) finder.castView(view, R.id.img_ride_summary, "field 'imgRideSummary'");
    view = finder.findRequiredView(source, R.id.img_play_video, "field 'imgPlayVideo'");
    target.imgPlayVideo = (ImageView) finder.castView(view, R.id.img_play_video, "field 'imgPlayVideo'");
    view = finder.findRequiredView(source, R.id.ico_toggle_map_on, "field 'icoToggleMapOn'");
    target.icoToggleMapOn = (ImageView) finder.castView(view, R.id.ico_toggle_map_on, "field 'icoToggleMapOn'");
    view = finder.findRequiredView(source, R.id.ico_toggle_map_off, "field 'icoToggleMapOff'");
    target.icoToggleMapOff = (ImageView) finder.castView(view, R.id.ico_toggle_map_off, "field 'icoToggleMapOff'");
    view = finder.findRequiredView(source, R.id.ico_toggle_video_on, "field 'icoToggleVideoOn'");
    target.icoToggleVideoOn = (ImageView) finder.castView(view, R.id.ico_toggle_video_on, "field 'icoToggleVideoOn'");
    view = finder.findRequiredView(source, R.id.ico_toggle_video_off, "field 'icoToggleVideoOff'");
    target.icoToggleVideoOff = (ImageView) finder.castView(view, R.id.ico_toggle_video_off, "field 'icoToggleVideoOff'");
    // containerRideInProgress, containerMap, containerVideo, containerToggle and mapLegend are
    // declared as plain View, so they are assigned without a cast; the holder only changes their
    // visibility.
    view = finder.findRequiredView(source, R.id.container_ride_in_progress_placeholder, "field 'containerRideInProgress'");
    target.containerRideInProgress = view;
    view = finder.findRequiredView(source, R.id.img_toggle_video_facing, "field 'toggleFacing'");
    target.toggleFacing = (ImageView) finder.castView(view, R.id.img_toggle_video_facing, "field 'toggleFacing'");
    view = finder.findRequiredView(source, R.id.container_map, "field 'containerMap'");
    target.containerMap = view;
    view = finder.findRequiredView(source, R.id.container_video, "field 'containerVideo'");
    target.containerVideo = view;
    view = finder.findRequiredView(source, R.id.container_toggle_map_video, "field 'containerToggle'");
    target.containerToggle = view;
    view = finder.findRequiredView(source, R.id.ico_show_full_map, "field 'icoShowFullMap'");
    target.icoShowFullMap = (ImageView) finder.castView(view, R.id.ico_show_full_map, "field 'icoShowFullMap'");
    view = finder.findRequiredView(source, R.id.container_map_legend, "field 'mapLegend'");
    target.mapLegend = view;
    view = finder.findRequiredView(source, R.id.ico_map_legend_destination, "field 'icoMapLegendDestination'");
    target.icoMapLegendDestination = (ImageView) finder.castView(view, R.id.ico_map_legend_destination, "field 'icoMapLegendDestination'");
    view = finder.findRequiredView(source, R.id.ico_map_legend_origin, "field 'icoMapLegendOrigin'");
    target.icoMapLegendOrigin = (ImageView) finder.castView(view, R.id.ico_map_legend_origin, "field 'icoMapLegendOrigin'");
    view = finder.findRequiredView(source, R.id.text_map_legend_destination, "field 'textMapLegendDestination'");
    target.textMapLegendDestination = (TextView) finder.castView(view, R.id.text_map_legend_destination, "field 'textMapLegendDestination'");
    view = finder.findRequiredView(source, R.id.text_map_legend_origin, "field 'textMapLegendOrigin'");
    target.textMapLegendOrigin = (TextView) finder.castView(view, R.id.text_map_legend_origin, "field 'textMapLegendOrigin'");
    view = finder.findRequiredView(source, R.id.text_map_legend_connector, "field 'textMapLegendConnector'");
    target.textMapLegendConnector = (TextView) finder.castView(view, R.id.text_map_legend_connector, "field 'textMapLegendConnector'");
    view = finder.findRequiredView(source, R.id.text_ride_distance, "field 'textRideDistance'");
    target.textRideDistance = (TextView) finder.castView(view, R.id.text_ride_distance, "field 'textRideDistance'");
    view = finder.findRequiredView(source, R.id.text_ride_duration, "field 'textRideDuration'");
    target.textRideDuration = (TextView) finder.castView(view, R.id.text_ride_duration, "field 'textRideDuration'");
  }

  /**
   * Clears every bound field so the holder no longer references the row's views. After this,
   * holder methods that touch these fields throw NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.imgRideSummaryPlaceholder = null;
    target.imgRideSummary = null;
    target.imgPlayVideo = null;
    target.icoToggleMapOn = null;
    target.icoToggleMapOff = null;
    target.icoToggleVideoOn = null;
    target.icoToggleVideoOff = null;
    target.containerRideInProgress = null;
    target.toggleFacing = null;
    target.containerMap = null;
    target.containerVideo = null;
    target.containerToggle = null;
    target.icoShowFullMap = null;
    target.mapLegend = null;
    target.icoMapLegendDestination = null;
    target.icoMapLegendOrigin = null;
    target.textMapLegendDestination = null;
    target.textMapLegendOrigin = null;
    target.textMapLegendConnector = null;
    target.textRideDistance = null;
    target.textRideDuration = null;
  }
}
