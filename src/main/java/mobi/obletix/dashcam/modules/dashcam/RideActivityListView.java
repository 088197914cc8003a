/*
 * Shows ride activities in a list whose adapter holds RideActivity items, each row being the
 * platform's one-line text layout filled with the item's describe() text. insert() puts an item at
 * position 0, so the newest shows first, and clear() empties the adapter.
 */
package mobi.obletix.dashcam.modules.dashcam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import mobi.obletix.dashcam.modules.dashcam.ride.activity.RideActivity;

/** The dashcam's ticker: what happened during the ride, the newest on top. */
public class RideActivityListView extends ListView {
    private final ArrayAdapter<RideActivity> items;

    public RideActivityListView(Context context) {
        this(context, null);
    }

    public RideActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayAdapter<RideActivity>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a bare TextView, so the cast holds; the text is replaced
                // because the adapter would otherwise show the item's toString().
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).describe(getContext()));
                return view;
            }
        };
        setAdapter(items);
    }

    public void insert(RideActivity activity) {
        items.insert(activity, 0);
    }

    public void clear() {
        items.clear();
    }
}
