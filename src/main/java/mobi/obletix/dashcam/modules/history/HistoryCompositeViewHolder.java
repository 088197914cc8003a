/*
 * Holds the views of one child row of a HistoryExpandableAdapter: an incident list with its
 * empty-state container, a HistoryMapVideoViewHolder and an IncidentAdapter, both built from the
 * same parent, view, positions and adapter. Each of those keeps its own positions, so update
 * passes the new group and child position to both. populate gives the ride to the
 * HistoryMapVideoViewHolder and the ride's incidents to the list adapter.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;
import mobi.obletix.model.Ride;

public class HistoryCompositeViewHolder {

  @Bind(R.id.list_incidents)
  ListView incidentList;

  @Bind(R.id.container_no_incidents)
  View containerNoIncidents;

  ViewGroup parent;
  View view;
  int groupPosition;
  int childPosition;
  HistoryExpandableAdapter adapter;
  HistoryMapVideoViewHolder mapVideoViewHolder;
  IncidentAdapter incidentAdapter;

  public HistoryCompositeViewHolder(ViewGroup parent, View view, int groupPosition, int childPosition,
                                    HistoryExpandableAdapter adapter) {
    // Binding must come first, because the lines below use incidentList and containerNoIncidents.
    ButterKnife.bind(this, view);
    this.parent = parent;
    this.view = view;
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
    this.adapter = adapter;
    mapVideoViewHolder = new HistoryMapVideoViewHolder(parent, view, groupPosition, childPosition,
        adapter);
    incidentAdapter = new IncidentAdapter(parent, view, groupPosition, childPosition,
        adapter);
    incidentList.setAdapter(incidentAdapter);
    incidentList.setEmptyView(containerNoIncidents);
    // Disable scrolling from parent listview
    incidentList.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the touch for the list itself to handle, so the list still
        // scrolls.
        return false;
      }
    });
  }

  public void init() {
    mapVideoViewHolder.init();
  }

  public void update(int groupPosition, int childPosition) {
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;

    mapVideoViewHolder.update(groupPosition, childPosition);
    incidentAdapter.update(groupPosition, childPosition);
  }

  public void populate(Ride ride) {
    if (mapVideoViewHolder != null) {
      mapVideoViewHolder.populate(ride);
    }
    incidentAdapter.setIncidents(ride.getIncidents());
  }


}
