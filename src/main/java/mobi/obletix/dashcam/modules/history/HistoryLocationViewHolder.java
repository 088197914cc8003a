/*
 * Holds the ride location TextView for one row. ButterKnife fills it from the given view when the
 * holder is constructed.
 */
package mobi.obletix.dashcam.modules.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;

public class HistoryLocationViewHolder {

	@Bind(R.id.text_ride_location) TextView rideLocation;
	
	private Context context;

	public HistoryLocationViewHolder(Context context, View view) {
		ButterKnife.bind(this, view);
		this.context = context;
	}
}
