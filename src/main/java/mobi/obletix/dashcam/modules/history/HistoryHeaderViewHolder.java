/*
 * Holds the views of one history header row: ride name and times, a toggle icon, and swipe-menu
 * containers with their delete, archive, share and open buttons. It also holds an upload progress
 * indicator and an incident count. The constructor fills every @Bind field through ButterKnife
 * before storing the context.
 */
package mobi.obletix.dashcam.modules.history;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.utils.CircleProgressFull;

public class HistoryHeaderViewHolder {

  /**
   * Fields are package-private so the binder in this package can assign them directly; a private
   * field could not be set this way.
   */
  @Bind(R.id.ride_header)
  View rideHeader;
  @Bind(R.id.swipe_menu)
  View menuSwipe;
  @Bind(R.id.ride_toggle_icon)
  ImageView btnToggleRide;
  @Bind(R.id.text_ride_name)
  TextView rideName;
  @Bind(R.id.text_ride_start_time)
  TextView rideStartTime;
  @Bind(R.id.text_ride_end_time)
  TextView rideEndTime;


  @Bind(R.id.container_open_ride_page)
  View viewOpenRidePage;
  @Bind(R.id.btn_open_ride_page)
  ImageView btnOpenRidePage;

  @Bind(R.id.container_delete_ride)
  View viewDeleteRide;
  @Bind(R.id.btn_delete_ride)
  ImageView btnDeleteRide;

  @Bind(R.id.container_archive_ride)
  View viewArchiveRide;
  @Bind(R.id.btn_archive_ride)
  ImageView btnArchiveRide;

  @Bind(R.id.btn_open_popup_menu)
  ImageView btnOpenPopupMenu;
  @Bind(R.id.btn_share_ride_upload)
  ImageView btnShareRideUpload;
  @Bind(R.id.btn_share_ride_link)
  ImageView btnShareRideLink;
  @Bind(R.id.btn_close_menu)
  ImageView btnCloseMenu;
  @Bind(R.id.container_open_popup_menu)
  View viewOpenPopupMenu;
  @Bind(R.id.btn_open_menu)
  ImageView btnOpenMenu;

  /**
   * Declared as CircleProgressFull, so the view at this id must be of that type for binding to
   * succeed.
   */
  @Bind(R.id.view_upload_progress_indicator)
  CircleProgressFull uploadProgressIndicator;
  @Bind(R.id.icon_upload_indicator_for_current_ride)
  ImageView uploadProgressIndicatorForCurrentRide;
  @Bind(R.id.container_incident_count)
  View viewIncidentCount;
  @Bind(R.id.legend_incident_count)
  TextView incidentCount;
  @Bind(R.id.container_share_upload_progress_indicator)
  View containerShareProgressIndicator;
  @Bind(R.id.view_share_upload_progress_indicator)
  View shareProgressIndicator;

  private Context context;

  public HistoryHeaderViewHolder(Context context, View view) {
    // After this call every @Bind field refers to a view inside view. A missing id throws here
    // rather than leaving a field null.
    ButterKnife.bind(this, view);
    this.context = context;
  }

}
