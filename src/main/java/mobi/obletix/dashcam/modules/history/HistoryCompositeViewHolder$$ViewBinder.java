/*
 * Fills a HistoryCompositeViewHolder's incident list and no-incidents container from views found
 * under source, casting the list to its field type; unbind sets both fields back to null.
 * findRequiredView fails on a missing id instead of leaving a field null.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;

public class HistoryCompositeViewHolder$$ViewBinder<T extends HistoryCompositeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_incidents, "field 'incidentList'");
    target.incidentList = finder.castView(view, R.id.list_incidents, "field 'incidentList'");
    view = finder.findRequiredView(source, R.id.container_no_incidents, "field 'containerNoIncidents'");
    target.containerNoIncidents = view;
  }

  @Override public void unbind(T target) {
    target.incidentList = null;
    target.containerNoIncidents = null;
  }
}
