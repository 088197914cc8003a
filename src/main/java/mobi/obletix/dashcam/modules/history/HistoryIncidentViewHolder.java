/*
 * Binds one incident row under an expanded ride in the history list. The constructor finds the
 * row's views once and stores the ride's group position and the row's one-based index. init wires
 * the play and share buttons to the adapter's actions, and populate selects the incident for the
 * stored index and fills the views. When the row is reused for another ride or slot, update has to
 * set the new position and index before populate runs again, because populate reads only the
 * stored index.
 */
package mobi.obletix.dashcam.modules.history;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mobi.obletix.common.DateFormatUtil;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;

/**
 * One incident row of an expanded ride: its thumbnail, name and time into the ride, with buttons
 * that play the incident's clip in an outside player and share it. The row is told its ride's
 * group position and its own one-based index; populate picks the incident by that index.
 */
public class HistoryIncidentViewHolder {

    private static final int HARD_BRAKE = 1;

    ImageView imgThumbnail;
    TextView textName;
    TextView textTime;
    ImageView btnPlay;
    ImageView btnShare;

    ViewGroup parent;
    View view;
    int groupPosition;
    int index;
    HistoryExpandableAdapter adapter;
    Incident incident;

    public HistoryIncidentViewHolder(ViewGroup parent, View view, int groupPosition, int index,
                                     HistoryExpandableAdapter adapter) {
        this.parent = parent;
        this.view = view;
        this.groupPosition = groupPosition;
        this.index = index;
        this.adapter = adapter;
        imgThumbnail = (ImageView) view.findViewById(R.id.img_incident_thumbnail);
        textName = (TextView) view.findViewById(R.id.text_incident_name);
        textTime = (TextView) view.findViewById(R.id.text_incident_time);
        btnPlay = (ImageView) view.findViewById(R.id.btn_play_incident);
        btnShare = (ImageView) view.findViewById(R.id.btn_share_incident);
    }

    public void init() {
        // the listeners read the incident at click time, so they follow update and populate
        btnPlay.setOnClickListener(v -> {
            if (incident != null && incident.getClipPath() != null) {
                adapter.actions.showFullscreenVideo(incident.getClipPath());
            }
        });
        btnShare.setOnClickListener(v -> {
            if (incident != null && incident.getClipPath() != null) {
                adapter.actions.shareIncident(new File(incident.getClipPath()));
            }
        });
    }

    public void update(int groupPosition, int index) {
        this.groupPosition = groupPosition;
        this.index = index;
    }

    public void populate(Ride ride) {
        List<Incident> incidents = ride.getIncidents();
        // The index is one-based, so index 1 reads incidents.get(0). An index of 0, or one past
        // the end such as 4 with three incidents, leaves incident null, which hides the row and
        // makes both click handlers do nothing.
        incident = index >= 1 && index <= incidents.size() ? incidents.get(index - 1) : null;
        if (incident == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        // Only incidents of type HARD_BRAKE get the fixed label. Every other incident is named by
        // its one-based index, so the third row formats history_incident_number with 3.
        if (incident.getIncidentType() == HARD_BRAKE) {
            textName.setText(R.string.history_incident_hard_brake);
        } else {
            textName.setText(view.getContext().getString(R.string.history_incident_number, index));
        }
        textTime.setText(DateFormatUtil.timeFormatter(incident.getTimeElapsedSinceRideStart()));

        String thumbnail = incident.getThumbnailPath();
        // A null path or an empty file shows the placeholder. The else branch also replaces any
        // bitmap left from an incident this row showed earlier.
        if (thumbnail != null && StorageManager.fileNotEmpty(thumbnail)) {
            imgThumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbnail));
        } else {
            imgThumbnail.setImageResource(R.drawable.shape_video_placeholder);
        }

        // Play and share are shown or hidden together, and appear only when the clip path is set
        // and its file has content.
        int clipVisibility = incident.getClipPath() != null && StorageManager.fileNotEmpty(incident.getClipPath())
                ? View.VISIBLE : View.GONE;
        btnPlay.setVisibility(clipVisibility);
        btnShare.setVisibility(clipVisibility);
    }
}
