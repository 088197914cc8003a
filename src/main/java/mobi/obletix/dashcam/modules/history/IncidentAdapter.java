/*
 * Backs a list of incidents shown inside one ride entry of the history's expandable list. The
 * owner fills it through setIncidents, empties it through clear, or points it at another group and
 * child through update, and each of these calls refreshes the list. Rows are inflated from
 * listitem_ride_incident, each with a HistoryIncidentViewHolder kept in the row's tag and filled
 * with the Ride that HistoryExpandableAdapter returns for the stored group and child.
 */
package mobi.obletix.dashcam.modules.history;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.obletix.dashcam.R;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;

public class IncidentAdapter extends BaseAdapter {

    /**
     * setIncidents copies the caller's list into this one, so later changes to the caller's list
     * do not reach the adapter.
     */
    private final List<Incident> incidents = new ArrayList();
    private int counter = 0;
    private ViewGroup parent;
    private View view;
    int groupPosition;
    int childPosition;
    HistoryExpandableAdapter adapter;

    public IncidentAdapter(ViewGroup parent, View view, int groupPosition, int childPosition, HistoryExpandableAdapter adapter) {
        this.parent = parent;
        this.view = view;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return this.incidents.size();
    }

    @Override
    public Object getItem(int position) {
        return this.incidents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever the list is replaced and do not identify
        // an incident.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        HistoryIncidentViewHolder historyIncidentViewHolder;

        // A new row gets a new holder, which is initialised; a recycled row reuses the holder in
        // its tag, and update points it at the current group. The index passed is one-based,
        // position + 1, so position 0 is given as 1.
        if (convertView == null) {
            itemView = ((Activity)parent.getContext()).getLayoutInflater().inflate(R.layout.listitem_ride_incident, null);
            historyIncidentViewHolder = new HistoryIncidentViewHolder(parent, itemView,groupPosition,position + 1, adapter);
            historyIncidentViewHolder.init();
            itemView.setTag(historyIncidentViewHolder);
        }
        else {
            historyIncidentViewHolder = (HistoryIncidentViewHolder)itemView.getTag();
            historyIncidentViewHolder.update(groupPosition, position + 1);
        }
        // Every row is filled from the same Ride, the child at the stored group and child
        // positions; if the parent adapter returns null, populate is not called for the row.
        final Ride ride = (Ride)adapter.getChild(groupPosition,childPosition);
        if(ride != null && historyIncidentViewHolder != null) {
            historyIncidentViewHolder.populate(ride);
        }
        return itemView;
    }

    public void setIncidents(List<Incident> incidents) {
        this.incidents.clear();
        this.incidents.addAll(incidents);
        notifyDataSetChanged();
    }

    public void clear() {
        this.incidents.clear();
        notifyDataSetChanged();
    }

    /**
     * Moving to another child drops the old incidents, so setIncidents must follow to show that
     * child's list.
     */
    public void update(int groupPosition, int childPosition){
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        clear();
    }
}
