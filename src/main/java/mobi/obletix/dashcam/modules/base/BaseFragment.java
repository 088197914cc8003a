/*
 * Base fragment. It injects fields from the application graph in onCreate, optionally holds a
 * SwipeListener for its host, and on every pause cancels and clears the Rx subscriptions that
 * subclasses add to the shared list.
 */
package mobi.obletix.dashcam.modules.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mobi.obletix.dashcam.ObletixApplication;

import rx.Subscription;

public abstract class BaseFragment extends Fragment {

	protected SwipeListener swipeListener;
	protected List<Subscription> subscriptions = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObletixApplication app = (ObletixApplication) getActivity().getApplication();
		app.getObjectGraph().inject(this);
	}

	/**
	 * Fluent setter that returns this, cast to whatever subclass type the caller assigns it to.
	 * For example, new DashcamFragment().withSwipeListener(this) yields a DashcamFragment. The
	 * cast is unchecked.
	 */
	public <T extends BaseFragment> T withSwipeListener(SwipeListener swipeListener) {
		this.swipeListener = swipeListener;
		return (T) this;
	}


	@Override
	public void onPause() {
		super.onPause();
		for (Subscription subscription : subscriptions) {
			subscription.unsubscribe();
		}
		subscriptions.clear();
	}

}
