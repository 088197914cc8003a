/*
 * Main screen holding a two-page pager: the dashcam fragment on page 0 and the history list on
 * page 1. Without a session it sends the user to the splash screen. Otherwise it checks
 * permissions under request code 101 and builds the pages either at once or from
 * onRequestPermissionsResult once they are granted. Lifecycle callbacks are forwarded to the
 * injected LifeCycleObserver. onResume acts on start-ride and end-ride extras from notifications,
 * and when the overheat tweak asks for it, dims the screen while the device reports overheating.
 */
package mobi.obletix.dashcam.modules.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import io.intercom.android.sdk.Intercom;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.application.LifeCycleObserver;
import mobi.obletix.common.reactive.Subscribers;
import mobi.obletix.common.tweaks.OverheatActions;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.dashcam.DashcamFragment;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractor;
import mobi.obletix.dashcam.modules.dashcam.RideNotifier;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController;
import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;
import mobi.obletix.dashcam.modules.history.HistoryListFragment;
import mobi.obletix.dashcam.modules.splash.SplashActivity;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.engine.signals.PermissionsManager;
import mobi.obletix.engine.signals.PermissionsManagerImpl;
import mobi.obletix.engine.signals.SignalCenter;

import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends BaseActivity implements SwipeListener {

	/**
	 * Bundle key holding the page to restore. Dashcam and History below are the page indices used
	 * by the adapter, the page listener and the swipe callbacks.
	 */
	public static final String RECENT_FRAGMENT_KEY = "RecentFragment";
	public static final int Dashcam = 0;
	public static final int History = 1;

	/**
	 * Boolean extras consumed once in onResume: the first brings up the camera page, the second
	 * stops the ride in progress.
	 */
	public static final String INTENT_START_NEW_RIDE = "INTENT_START_NEW_RIDE";
	public static final String INTENT_END_RIDE       = "INTENT_END_RIDE";

	private final static Logger logger = Logger.getLogger();

	@Inject public LifeCycleObserver lifeCycleObserver;
	@Inject public CameraFlowController flowController;
	@Inject public PermissionsManager permissionsManager;
	@Inject public SignalCenter signalCenter;
	@Inject public DashcamInteractor interactor;
	@Inject public RideManufacturer rideController;
	@Inject public RideNotifier rideNotifier;


	ViewPager mViewPager;
	SwipePageAdapter pageAdapter;
	DashcamFragment dashcamFragment;
	HistoryListFragment historyFragment;
	/**
	 * Saved state kept from onCreate so that initFragments can still restore the last page after
	 * the permission dialog returns.
	 */
	private Bundle bundle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.info("onCreate");
		// Without a session (logged out before this screen was created) the launcher decides,
		// and this screen finishes uninjected: its graph needs the user's database.
		if (!((ObletixApplication) getApplication()).sessionManager.activeSession().getValue().isPresent()) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
		super.onCreate(savedInstanceState);
		// Everything below uses injected fields, so it must not run on a screen that is already
		// finishing.
		if (isFinishing()) return;
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		bundle = savedInstanceState;

		logger.info("Verifying permissions");
		// True means a system request went out under code 101, and the pages are then built only
		// in onRequestPermissionsResult.
		boolean needsPermissions = permissionsManager.verifyPermissions(this, 101);
		if (needsPermissions) {
			logger.info("Invoking permission request");
			// we should not start services & UI before permissions are granted
		} else {
			initFragments(savedInstanceState);
		}

		UIHelper.makeStatusBarTransparent(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// mViewPager is null until initFragments has run, for example while permissions are still
		// pending, so nothing is saved then.
		if (savedInstanceState != null && mViewPager != null) {
			savedInstanceState.putInt(RECENT_FRAGMENT_KEY, mViewPager.getCurrentItem());
		}
	}

	/**
	 * Builds both fragments before the adapter is set, because getItem returns these fields. It
	 * then starts device signals and attaches the flow controller to the dashcam fragment.
	 */
	private void initFragments(Bundle savedInstanceState) {
		historyFragment = new HistoryListFragment().withSwipeListener(this);
		dashcamFragment = new DashcamFragment().withSwipeListener(this);

		signalCenter.startDeviceSignals();
		flowController.attach(dashcamFragment, this);

		// Instantiate a ViewPager and a PagerAdapter.
		pageAdapter = new SwipePageAdapter(getSupportFragmentManager());
		mViewPager = findViewById(R.id.pager);
		mViewPager.setAdapter(pageAdapter);
		// Both swipes and setCurrentItem land here when the page actually changes: page 0
		// activates the camera and page 1 the history list.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == Dashcam) activateCamera();
				if (position == History) activateHistoryFragment();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The start page is the InitialFragment tweak unless a saved page exists. For example, a
		// saved 1 reopens History even when the tweak gives 0.
		int currentItem = Tweaks.$().InitialFragment.get();
		if (savedInstanceState != null) {
			currentItem = savedInstanceState.getInt(RECENT_FRAGMENT_KEY, currentItem);
		}
		mViewPager.setCurrentItem(currentItem);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		logger.debug("onRequestPermissionsResult");
		if (requestCode == 101) {
			// An interrupted request gives empty grantResults, which count as denied.
			boolean permissionsGranted = grantResults.length > 0;
			// Example: with two results, one granted and one denied where the denied permission is
			// in optionalPermissions, the flag stays true and the pages are built.
			for (int i = 0, len = grantResults.length; i < len; ++i) {
				// Optional permissions are skipped.
				if (PermissionsManagerImpl.optionalPermissions.contains(permissions[i])) continue;
				permissionsGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
			if (!permissionsGranted) {
				permissionsManager.onDenyPermission(this, permissions, grantResults);

			} else {
				// Only this all-required-granted path builds the pages, using the bundle kept from
				// onCreate.
				permissionsManager.updateGpsPermission(true);
				initFragments(bundle);
			}

		} else {
			logger.warn("Received permissions result for unknown request code :" + requestCode);
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the task to the home screen instead of finishing this activity, so the pages
		// and flow controller are kept.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeIntent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent); // singleTask: onResume reads the notification's extras from getIntent()
	}

	@Override
	public void onStart() {
		super.onStart();
		// Started and Stopped here pair with Resumed and Paused below, so the observer sees each
		// state change of this screen.
		lifeCycleObserver.update(LifeCycle.Started);
	}

	@Override
	public void onStop() {
		super.onStop();
		lifeCycleObserver.update(LifeCycle.Stopped);
	}


	@Override
	public void onDestroy() {
		logger.info("onDestroy");
		super.onDestroy();
		// The null check covers the no-session path, where the screen finishes without being
		// injected.
		if (flowController != null) flowController.detach();
	}

	@Override
	public void onPause() {
		logger.info("onPause");
		super.onPause();

		lifeCycleObserver.update(LifeCycle.Paused);
	}

	@Override
	public void onResume() {
		logger.info("onResume");
		super.onResume();

		lifeCycleObserver.update(LifeCycle.Resumed);

		Intent intent = getIntent();
		// Before the permissions are granted there are no fragments: the extras wait for them.
		if (intent != null && intent.getExtras() != null && dashcamFragment != null) {
			boolean startNewRide = intent.getExtras().getBoolean(INTENT_START_NEW_RIDE, false);
			boolean endRide = intent.getExtras().getBoolean(INTENT_END_RIDE, false);
			intent.removeExtra(INTENT_START_NEW_RIDE); // handled once, not again on each resume
			intent.removeExtra(INTENT_END_RIDE);
			if (startNewRide) {
				// Waits for the dashcam fragment to complete its initialization before switching
				// to the camera. Failures inside are logged, not rethrown.
				dashcamFragment.initialized()
						.subscribeOn(AndroidSchedulers.mainThread())
						.subscribe(Subscribers.withOnCompleted(() -> {
							try {
								// onPageSelected (which activates the camera) comes only on a change
								if (mViewPager.getCurrentItem() == Dashcam) activateCamera(); else mViewPager.setCurrentItem(Dashcam);
							} catch (Exception e) {
								logger.error("Could not go to dashcam from notification", e);
							}
						}));
			} else if (endRide && interactor.rideStarted()) {
				try {
					rideController.stopRide(true);
				} catch (Exception e) {
					logger.error("Could not stop ride from notification", e);
				}
			}
		}


		// distinctUntilChanged limits changes to real transitions. For example, true, true, false
		// dims once and restores once.
		if (Tweaks.$().OverheatActions.get().contains(OverheatActions.DimScreen)) {
			pauseResumeSubscriptions.add(
					signalCenter.overheat().distinctUntilChanged()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe((overheat) -> {
								if (overheat) {
									logger.info("Overheat: dimming screen to 0.1");
									changeScreenBrightness(0.1f);
								} else {
									logger.info("Overheat recovery: returning screen brightness to user settings");
									// A negative value hands brightness back to the user's
									// setting. The 0.1 above is a tenth of full brightness.
									changeScreenBrightness(-1f);
								}
							}));
		}

	}

	/**
	 * Writes the modified attributes back to the window, so the brightness applies only while this
	 * window is shown.
	 */
	private void changeScreenBrightness(float val) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = val;
		getWindow().setAttributes(lp);
	}

	/**
	 * Fixed two-page adapter that returns the fragments already built in initFragments. Any
	 * position other than 0 or 1 throws.
	 */
	private class SwipePageAdapter extends FragmentStatePagerAdapter {


		public SwipePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case Dashcam:
					return dashcamFragment;
				case History:
					return historyFragment;
				default:
					throw new RuntimeException("invalid position");
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private void activateHistoryFragment() {
		Intercom.client().setLauncherVisibility(Intercom.GONE);
		historyFragment.activate();
	}

	/**
	 * Activating the camera also deactivates history. Both activation paths hide the Intercom
	 * launcher.
	 */
	private void activateCamera() {
		historyFragment.deactivate();
		Intercom.client().setLauncherVisibility(Intercom.GONE);
		flowController.activate();
	}

	@Override
	public void swipeLeft() {
		// Acts only when not already on History. History is activated here directly and also
		// through onPageSelected, since the page changes.
		if (mViewPager.getCurrentItem() != History) {
			mViewPager.setCurrentItem(History);
			activateHistoryFragment();
		}
	}

	@Override
	public void swipeRight() {
		// Camera activation is left to onPageSelected, which fires because the page changes.
		if (mViewPager.getCurrentItem() != Dashcam) {
			mViewPager.setCurrentItem(Dashcam);
		}
	}
}
