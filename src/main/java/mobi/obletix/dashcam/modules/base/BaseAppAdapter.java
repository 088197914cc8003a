/*
 * Base list adapter. When it is constructed, it takes the object graph from the hosting activity's
 * application and injects the subclass's fields.
 */
package mobi.obletix.dashcam.modules.base;

import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;

import mobi.obletix.dashcam.ObletixApplication;

public abstract class BaseAppAdapter extends BaseAdapter {

	public BaseAppAdapter(FragmentActivity activity) {
		ObletixApplication app = (ObletixApplication) activity.getApplication();
		app.getObjectGraph().inject(this);
	}
}
