/*
 * Base dialog fragment. It injects its fields from the application's object graph in onCreate and
 * builds a main-thread handler once the dialog exists. On every pause it unsubscribes each tracked
 * Rx subscription and empties the list, so a subscription must be added again after resuming if it
 * is still needed.
 */
package mobi.obletix.dashcam.modules.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import mobi.obletix.dashcam.ObletixApplication;

import rx.Subscription;

public abstract class BaseDialog extends DialogFragment {

	protected List<Subscription> subscriptions = new ArrayList<>();


	private Handler mainHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObletixApplication app = (ObletixApplication) getActivity().getApplication();
		app.getObjectGraph().inject(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		mainHandler = new Handler(dialog.getContext().getMainLooper());
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
		for (Subscription subscription : subscriptions) {
			subscription.unsubscribe();
		}
		subscriptions.clear();
	}

	/**
	 * Posts the runnable to the dialog context's main looper. mainHandler is only set once
	 * onCreateDialog has run, so calls before that have no handler to post to.
	 */
	protected  void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

}
