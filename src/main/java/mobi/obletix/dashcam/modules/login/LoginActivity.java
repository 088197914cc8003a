/*
 * Login host activity that puts LoginFragment in the container on first creation. It watches the
 * interactor's session status between onResume and onPause. On LoggedIn or Active it subscribes to
 * the active session and shows EnterUserInfoFragment when the session has no first name. Every
 * subscription made in onResume goes into one list, and onPause unsubscribes and clears all of
 * them.
 */
package mobi.obletix.dashcam.modules.login;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseActivity;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.user.SessionManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Hosts login; once logged in or active, users without a first name get EnterUserInfoFragment and
 * the fragments open the main screen for all others.
 */
public class LoginActivity extends BaseActivity {
	
	private static final Logger logger = Logger.getLogger();
	
	@Inject public LoginInteractor interactor;
	@Inject public SessionManager sessionManager;

	/**
	 * Subscriptions live from onResume to onPause and are rebuilt on each resume.
	 */
	private List<Subscription> subscriptions;
	/**
	 * This subscription is kept apart so repeated statuses can tell that one already exists.
	 */
	private Subscription sessionSubscription;
	
	protected void onCreate(Bundle savedInstanceState) {	
		logger.info(this + " : onCreate savedInstanceState [" + savedInstanceState + "]");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // On recreation the fragment manager restores the fragment it had, so the login fragment
        // is only added the first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LoginFragment()).commit();
        }
        UIHelper.makeStatusBarTransparent(this);
    }
	
	protected void onDestroy() {
		logger.info(this + " : onDestroy");
		super.onDestroy();
	}

	protected void onResume() {
		logger.info(this + " : onResume");
		// A new list each resume; the one from the last pause has already been emptied.
		subscriptions = Lists.newArrayList();	
		subscriptions.add(
				interactor.sessionStatus()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SessionManager.SessionStatus>() {
					@Override
					public void call(SessionManager.SessionStatus sessionStatus) {
						switch (sessionStatus) {
						case LoggedIn:
						case Active:
							
							// The session subscription goes into the same list so onPause ends it
							// too; a later LoggedIn or Active status keeps the one there is.
							if (sessionSubscription != null && !sessionSubscription.isUnsubscribed()) break;
							// filter then map passes on only sessions that are present, unwrapped
							// from the optional.
							subscriptions.add(sessionSubscription =
									sessionManager.activeSession().getSignal()
									.filter(optional -> optional.isPresent())
									.map(optional -> optional.get())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Action1<SessionManager.Session>() {

										@Override
										public void call(SessionManager.Session session) {
											// Users without a name are asked to enter it first
											if (session.firstName == null || session.firstName.trim().length() == 0) {
												// Each session emission with a blank first name
												// replaces the container's fragment again.
												getSupportFragmentManager().beginTransaction()
													.replace(R.id.fragment_container, new EnterUserInfoFragment())
													.commit();
											}
										}
									}));
							break;
						// Other statuses do nothing here.
						default:
							break;
						}
					}	
		}));
		super.onResume();
	}
	
	protected void onPause() {
		logger.info(this + " : onPause");
		// The list only exists after onResume has run.
		if (subscriptions != null) {
			for (Subscription sub : subscriptions)
				sub.unsubscribe();
			// sessionSubscription still points to the unsubscribed object, so the isUnsubscribed
			// check lets the next resume subscribe again.
			subscriptions.clear();
		}
		super.onPause();
	}

	public void onBackPressed() {
	    // When fragment transactions were added to the back stack, Back undoes the latest one
	    // instead of leaving the activity.
	    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
	    	getSupportFragmentManager().popBackStack();
	    } else {
	    	super.onBackPressed();
	    }       
	}
}
