/*
 * Base expandable-list adapter. Like the plain adapter base, it injects its fields from the
 * application's object graph in its constructor, so the activity must belong to
 * ObletixApplication.
 */
package mobi.obletix.dashcam.modules.base;

import android.support.v4.app.FragmentActivity;
import android.widget.BaseExpandableListAdapter;

import mobi.obletix.dashcam.ObletixApplication;

public abstract class BaseExpandableListAppAdapter extends BaseExpandableListAdapter {

	public BaseExpandableListAppAdapter(FragmentActivity activity) {
		ObletixApplication app = (ObletixApplication) activity.getApplication();
		app.getObjectGraph().inject(this);
	}

}
