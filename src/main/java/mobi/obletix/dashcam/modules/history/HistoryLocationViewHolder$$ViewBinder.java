/*
 * Binds the TextView with id text_ride_location into a holder's rideLocation field, and unbind
 * sets that field back to null.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;

public class HistoryLocationViewHolder$$ViewBinder<T extends HistoryLocationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the layout lacks that
    // id.
    view = (View) finder.findRequiredView(source, R.id.text_ride_location, "field 'rideLocation'");
    target.rideLocation = (TextView) finder.castView(view, R.id.text_ride_location, "field 'rideLocation'");
  }

  @Override public void unbind(T target) {
    target.rideLocation = null;
  }
}
