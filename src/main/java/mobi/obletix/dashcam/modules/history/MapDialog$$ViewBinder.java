/*
 * Connects MapDialog's three view fields to the views with matching ids in the inflated layout,
 * and nulls them again on unbind. findRequiredView fails when an id is absent and names the field
 * in its message. errorMap is kept as a plain View, so it needs no cast.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;

import mobi.obletix.dashcam.R;

public class MapDialog$$ViewBinder<T extends MapDialog> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapview, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapview, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.error_map, "field 'errorMap'");
    target.errorMap = view;
    view = finder.findRequiredView(source, R.id.ico_close, "field 'btnClose'");
    target.btnClose = finder.castView(view, R.id.ico_close, "field 'btnClose'");
  }

  @Override public void unbind(T target) {
    target.mapView = null;
    target.errorMap = null;
    target.btnClose = null;
  }
}
