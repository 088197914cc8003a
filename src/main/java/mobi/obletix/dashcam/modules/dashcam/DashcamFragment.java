/*
 * Runs the dashcam screen during a ride. onCreate binds to and starts the camera service, starts
 * the notification service and loads the shutter-flash and beacon animations. onCreateView binds
 * views, marks the fragment initialized and builds the bottom panel. onResume may activate the
 * flow controller and, when a ride is running, calls rideStarted, which turns interactor streams
 * into the timer, the incident count, the upload sync state, the last incident countdown and the
 * audio toggle. onPause undoes this through resetUI, removes the preview and unregisters the
 * receiver. incidentsCount is shared state: several streams push into it and two subscribers read
 * from it.
 */
package mobi.obletix.dashcam.modules.dashcam;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import mobi.obletix.camera.CameraFragment;
import mobi.obletix.camera.egl.recorder.AudioRecordController;
import mobi.obletix.camera.egl.util.RotationUtils;
import mobi.obletix.common.DateFormatUtil;
import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.common.util.BundleUtils;
import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.dashcam.modules.base.ScrollableFragment;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.dashcam.modules.dashcam.ride.activity.IncidentCapturedActivity;
import mobi.obletix.dashcam.modules.dashcam.ride.activity.RecordingStartedActivity;
import mobi.obletix.dashcam.modules.dashcam.views.DashcamBottomPanel;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.dashcam.service.CameraService;
import mobi.obletix.dashcam.service.NotificationService;
import mobi.obletix.model.Incident;

import org.apache.commons.lang3.tuple.Triple;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;

public class DashcamFragment extends BaseFragment implements ScrollableFragment {

    private static final Logger logger = Logger.getLogger();
    /**
     * Static, so the value is shared by every instance: flowController.activate runs at most once
     * while the class stays loaded, even when the fragment is recreated.
     */
    private static boolean firstTimeCameraActivated = false;

    @Inject public DashcamInteractor interactor;
    @Inject public CameraFlowController flowController;
    @Inject AudioRecordController audioRecordController; // Should never be null

    @Bind(R.id.btn_end_ride_from_dashcam) View endRideButton;
    @Bind(R.id.text_ride_timer) TextView rideElapsedTime;
    @Bind(R.id.text_ride_timer_landscape) TextView rideElapsedTimeLandscape;
    @Bind(R.id.text_last_incident_elapsed_time) TextView lastIncidentElapsedTime;
    @Bind(R.id.ticker) RideActivityListView rideActivityList;
    @Bind(R.id.incident_countdown_container) View incidentCountdownContainer;
    @Bind(R.id.text_temperature) TextView temperatureIndicator;
    @Bind(R.id.text_incidents_count) TextView incidentsCounter;
    @Bind(R.id.img_incidents_sync_uploading) ImageView incidentsSyncUploadingImage;
    @Bind(R.id.img_incidents_sync_check) ImageView incidentsSyncCheckImage;
    @Bind(R.id.img_incidents_sync_target) ImageView incidentsSyncTargetImage;
    @Bind(R.id.incidents_sync_container) View incidents_sync_container;
    @Bind(R.id.container_warning) View container_warning;
    @Bind(R.id.text_warning_countdown) TextView text_warning_countdown;
    @Bind(R.id.text_warning_description) TextView text_warning_description;
    @Bind(R.id.text_warning_header) TextView text_warning_header;
    @Bind(R.id.text_warning_title) TextView text_warning_title;
    @Bind(R.id.container_incident_count) View viewIncidentCount;
    @Bind(R.id.legend_incident_count) TextView legendIncidentCount;
    @Bind(R.id.slide_down) View slideDown;
    @Bind(R.id.slide_up) View slideUp;
    @Bind(R.id.btn_goto_list) ImageView btnGotoList;
    @Bind(R.id.container_ticker) View containerTicker;
    @Bind(R.id.wait_prepare_camera) View containerPrepareCamera;
    @Bind(R.id.btn_toggle_audio_recording) ImageButton toggleAudioRecordingButton;
    @Bind(R.id.container_incident_on) View incidentOnPanel;
    @Bind(R.id.container_incident_off) View incidentOffPanel;
    @Bind(R.id.bottom_panel) RelativeLayout bottomPanel;
    @Bind(R.id.overlay_dashcam) RelativeLayout bottomPanelOverlay;
    @Bind(R.id.bottom_panel_hat) ImageView bottomPanelHat;
    private DashcamBottomPanel dashcamBottomPanel;

    /**
     * Static and assigned in onServiceConnected. onServiceDisconnected only clears serviceBound,
     * so this field keeps the last service instance.
     */
    public static CameraService cameraService;

    private static final int WARNING_SEC = 10;
    private static final boolean MANUALLY = true;
    private MediaPlayer mp;
    private Animation slide_down_out;
    private Animation slide_up_out;
    private Animation slide_down;
    private Animation slide_up;
    private Animation scaleAnimation;
    private View incidentBeacon;
    boolean serviceBound = false;
    private CountDownTimer warningTimer = null;
    /**
     * Set to true in onCreateView and then completed; initialized() exposes it.
     */
    private State<Boolean> isInitialized = Observables.create(false);
    /**
     * Time of the last camera switch, in milliseconds since the epoch. captureIncident ignores
     * requests made within 1000 ms of it, and rideStarted resets it to 0 so no capture is blocked
     * at the start of a ride.
     */
    private long lastChangeTime = 0;

    /**
     * Incident count for the current ride. The incident, ride status and last-incident-end streams
     * write it; the badge and the sync-state combination read it; resetUI sets it back to 0.
     */
    private State<Integer> incidentsCount = Observables.create(0);

    /**
     * When the bind completes, keeps the local service instance, injects it from the application's
     * object graph and subscribes it to the ride status signal.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            CameraService.LocalBinder binder = (CameraService.LocalBinder) service;
            cameraService = binder.getService();
            serviceBound = true;
            ((ObletixApplication) getActivity().getApplication()).getObjectGraph().inject(cameraService);
            cameraService.subscribeToRideStatus(interactor.getRideManufacturer().rideStatusSignal());

            logger.info("Service ["+cameraService+"] Connected");
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; cameraService still points to the old instance.
            serviceBound = false;
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        logger.info("onCreate");
        super.onCreate(savedInstanceState);

        // MediaPlayer.create returns null when it fails, which is why captureIncident and
        // onDestroy check mp before using it.
        mp = MediaPlayer.create(getActivity(), R.raw.camera_shutter);
        // Binding is asynchronous, so cameraService may still be null while the views are built;
        // it is set only when onServiceConnected runs.
        startBoundService();

        startNotificationService();

        slide_down = AnimationUtils.loadAnimation(getContext(),R.anim.slide_down_show);
        // slide_down drives the two shutter-flash views. When it starts both become visible. 100
        // ms after it ends, slideDown plays slide_up_out and slideUp plays slide_down_out, and the
        // end listener of slide_down_out hides both again.
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                slideDown.setVisibility(View.VISIBLE);
                slideUp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Animation callbacks arrive on the UI thread, so this Handler uses the main
                // looper and the delayed hide runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideDown.startAnimation(slide_up_out);
                        slideUp.startAnimation(slide_down_out);
                    }
                }, 100);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // slide_up has no listener; slide_down's callbacks control both views, which assumes the
        // two start together, as they do in captureIncident.
        slide_up = AnimationUtils.loadAnimation(getContext(),R.anim.slide_up_show);

        slide_down_out = AnimationUtils.loadAnimation(getContext(),R.anim.slide_down_hide);
        // This is the only hide animation with a listener. It plays on slideUp and hides both
        // views when it ends.
        slide_down_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideDown.setVisibility(View.GONE);
                slideUp.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slide_up_out = AnimationUtils.loadAnimation(getContext(),R.anim.slide_up_hide);

        // Repeats forever and reverses on each cycle to pulse the incident beacon. rideStarted
        // starts it and resetUI cancels it.
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_incident_circle);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.info("onCreateView");

        View view = inflater.inflate(R.layout.content_dashcam, container, false);
        // Binding has to come first, because the resizing below reads rideActivityList.
        ButterKnife.bind(this, view);

        // TOOLBAR
        ViewGroup.LayoutParams params = rideActivityList.getLayoutParams();
        // Adds the status bar height to both the height and the top padding, so the ticker's
        // content starts below the status bar. For example, a 200 px list with 8 px top padding
        // and a 63 px status bar becomes 263 px tall with 71 px of padding.
        params.height += UIHelper.getStatusBarHeight(getActivity());
        rideActivityList.setLayoutParams(params);
        rideActivityList.setPadding(
                rideActivityList.getPaddingLeft(),
                UIHelper.getStatusBarHeight(getActivity()) + rideActivityList.getPaddingTop(),
                rideActivityList.getPaddingRight(),
                rideActivityList.getPaddingBottom());

        // local res
        incidentBeacon = view.findViewById(R.id.incident_circle);

        // The state is completed straight after emitting true, so subscribers to initialized() see
        // the ready value followed by completion.
        isInitialized.onNext(true);
        isInitialized.onCompleted();

        // bottom panel
        float scale = getResources().getDisplayMetrics().density;
        // Receives the two incident panels, the panel, its overlay and the screen density.
        dashcamBottomPanel = new DashcamBottomPanel(getContext(), incidentOnPanel, incidentOffPanel, bottomPanel, bottomPanelOverlay, scale);

        return view;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Leaves only the timer for the new orientation visible, then lets the panel adjust and
        // collapses it, passing false.
        showRideElapsedTime(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        dashcamBottomPanel.onConfigurationChanged();
        dashcamBottomPanel.collapse(false);
    }

    private void showRideElapsedTime(boolean isLandscape) {
        // Both timers are hidden first, so exactly one is visible afterwards whatever the previous
        // state.
        rideElapsedTime.setVisibility(View.GONE);
        rideElapsedTimeLandscape.setVisibility(View.GONE);
        if(isLandscape) {
            rideElapsedTimeLandscape.setVisibility(View.VISIBLE);
        } else {
            rideElapsedTime.setVisibility(View.VISIBLE);
        }
    }

    private void startBoundService() {
        Intent mIntent = new Intent(getActivity(), CameraService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so onServiceConnected can
        // deliver the local binder.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        getActivity().startService(mIntent);
    }

    private void startNotificationService() {
        // The notification service is only started, never bound, so no connection callback applies
        // to it.
        Intent mIntent = new Intent(getActivity(), NotificationService.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startService(mIntent);
    }


    @Override
    public void onResume() {
        logger.info("onResume");
        super.onResume();

        // Throwable is caught so that any failure reading the cached orientation leaves the timer
        // views as they were.
        try {
            showRideElapsedTime(RotationUtils.isCachedOrientationInLandscape());
        } catch (Throwable ignored) {
            logger.debug("unable to resolve orientation. showing whatever time we showed last...");
        }

        // Activates only when the initial-fragment tweak is 0, and thanks to the static flag only
        // on the first resume of any instance.
        if (Tweaks.$().InitialFragment.get() == 0 && !firstTimeCameraActivated) {
            firstTimeCameraActivated = true;
            flowController.activate();
        }

        // viewReady is called on every resume, after any activation above.
        flowController.viewReady();
        // Rebuilds the ride subscriptions that the previous onPause removed through resetUI.
        if (interactor.rideStarted()) {
            rideStarted();
        }

        IntentFilter filter = new IntentFilter(NotificationService.INCIDENT_BROADCAST);

        // Raised priority so this receiver gets the ordered broadcast early and can abort it
        filter.setPriority(50);
        // The receiver is registered here and unregistered in onPause, so registrations never pile
        // up across resumes.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        logger.info("onPause");
        super.onPause();
        // stop ride UI updaters
        resetUI();

        // remove preview
        disposePreview();

        // unregister Notifs Listener
        getActivity().unregisterReceiver(receiver);
    }

    @Override public void onDestroy() {
        logger.info("onDestroy");
        logger.info("unbinding from CameraService");
        // The service keeps running after this unbind because startBoundService also started it.
        getActivity().unbindService(mConnection);
        // Released and set to null, so a later captureIncident skips the sound instead of using a
        // released player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces whatever the camera container holds. The tag is how disposePreview finds the
     * fragment again.
     */
    public void prepareCameraPreview(CameraFragment cameraFragment) {
        logger.info("prepareCameraPreview");
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.cameraFragmentContainer, cameraFragment, "nxcam-fragment")
                .commit();
    }

    public void disposePreview() {

        // Errors are logged, not rethrown, because onPause calls this and a transaction commit
        // throws once the activity state has been saved.
        try {
            Fragment fragment = getFragmentManager().findFragmentByTag("nxcam-fragment");
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            logger.error("Couldn't remove camera fragment. this could happen in the background?");
        }
    }

    /**
     * Click handler for the countdown container; the interactor cancels the incident that is
     * currently running.
     */
    @OnClick(R.id.incident_countdown_container) public void cancelManualEvent(View view) {
        interactor.cancelIncident();
    }

    @OnClick(R.id.btn_end_ride_from_dashcam) public void endRide(View view) {
        interactor.getRideManufacturer().stopRide(true);
    }

    /**
     * Ignores captures within one second of a camera switch. For example, with a switch at 5000 ms
     * a capture at 5600 ms gives a 600 ms gap and is ignored, while one at 6200 ms goes ahead. The
     * sound and flash play only if the interactor accepts the capture.
     */
    public void captureIncident() {
        if ((System.currentTimeMillis() - lastChangeTime) < 1000) {
            logger.warn("Ignoring incident due to frequent change");
        } else if (interactor.captureIncident(0, false)) {
            if (mp != null) {
                mp.start();
            }

            slideDown.startAnimation(slide_down);
            slideUp.startAnimation(slide_up);
        }
    }

    public boolean switchCameraFacing() {
        // The timestamp is set before switching, so captureIncident rejects requests made during
        // the switch. The method always returns false.
        lastChangeTime = System.currentTimeMillis();
        logger.info("Switching camera facing");
        flowController.switchCamera();
        return false;
    }

    @OnClick(R.id.btn_goto_list)
    public void gotoList(View view) {
        swipeListener.swipeLeft();
    }

    /**
     * Connects every ride stream to the UI and adds each subscription to subscriptions, which
     * resetUI unsubscribes. Each call has to be paired with a resetUI, or every stream would be
     * subscribed twice.
     */
    public void rideStarted() {
        lastChangeTime = 0;
        // The recording-started entry is added only to an empty ticker, so resuming in the middle
        // of a ride keeps the existing entries.
        if (rideActivityList.getCount() <= 0) {
            rideActivityList.insert(new RecordingStartedActivity(new Date()));
        }

        if (incidentBeacon != null) {
            incidentBeacon.startAnimation(scaleAnimation);
        }

        // Hides the sync indicator until the combined stream below delivers real values.
        updateIncidentsSyncView(0, 0, false);

        // For each incident, refreshes the count, shows the countdown in place of the end ride
        // button, may show the hard-brake warning and adds a ticker entry.
        subscriptions.add(interactor.onIncident().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Incident>() {
            @Override
            public void call(Incident incident) {
                incidentsCount.onNext(interactor.getRideManufacturer().incidentsCount());


                incidentCountdownContainer.setVisibility(View.VISIBLE);
                endRideButton.setVisibility(View.GONE);

                warnOnIncidentIfNeeded(incident);

                rideActivityList.insert(new IncidentCapturedActivity(incident.getTimeElapsedSinceRideStart(), incident.getInternalId(), incident.getIncidentType()));
            }
        }));

        // Re-reads the count on every status that is not Stopped. There is no observeOn here; the
        // count's own subscriber moves its work to the main thread.
        subscriptions.add(interactor.getRideManufacturer().rideStatusSignal().getSignal()
                .filter(new Func1<RideStatus, Boolean>() {
                    @Override
                    public Boolean call(RideStatus rideStatus) {
                        return rideStatus.status != RideStatus.Status.Stopped;
                    }
                })
                .subscribe(new Action1<RideStatus>() {
                    @Override
                    public void call(RideStatus rideStatus) {
                        incidentsCount.onNext(interactor.getRideManufacturer().incidentsCount());
                    }
                }));

        // A count of 0 hides the badge; any other value shows it and also writes the number into
        // the legend.
        subscriptions.add(incidentsCount.$().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                incidentsCounter.setText(String.valueOf(count));
                if (count == 0){
                    viewIncidentCount.setVisibility(View.GONE);
                } else {
                    viewIncidentCount.setVisibility(View.VISIBLE);
                    legendIncidentCount.setText(String.valueOf(count));
                }
            }
        }));

        // throttleLast keeps only the latest value in each one-second window, so the timer text
        // changes at most once a second.
        subscriptions.add(interactor.rideProgress().throttleLast(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long elapsed) {
                rideElapsedTime.setText(DateFormatUtil.timeFormatter(elapsed));
                rideElapsedTimeLandscape.setText(DateFormatUtil.timeFormatter(elapsed));
            }
        }));

        // combineLatest emits only after all three sources have produced a value, then again on
        // any change. For example, (3, 3, false) shows the check mark, (3, 1, false) shows the
        // target and (3, anything, true) shows the spinner.
        subscriptions.add(
                Observable.combineLatest(
                        incidentsCount.$(),
                        interactor.currentRideUploadedIncidentsCount(),
                        interactor.currentRideIncidentsUploadInProgress(),
                        new Func3<Integer, Integer, Boolean, Triple<Integer, Integer, Boolean>>() {
                    @Override
                    public Triple<Integer, Integer, Boolean> call(Integer incidentsCount, Integer uploadedIncidentsCount, Boolean isUploadingIncidents) {
                        return Triple.of(incidentsCount, uploadedIncidentsCount, isUploadingIncidents);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Triple<Integer, Integer, Boolean>>() {
                    @Override
                    public void call(Triple<Integer, Integer, Boolean> syncState) {
                        updateIncidentsSyncView(syncState.getLeft(), syncState.getMiddle(), syncState.getRight());
                    }
                })
        );

        subscriptions.add(interactor.lastIncidentEndTime().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long lastEndTime) {
                incidentsCount.onNext(interactor.getRideManufacturer().incidentsCount());

                // rem stays null when no end time is known, and that case is treated like a
                // finished countdown. For example, an end of 50000 ms with now at 30000 ms shows
                // 20000 ms remaining; at or after 50000 the end ride button returns.
                Long rem = null;
                Date d = new Date();
                if (lastEndTime != null) {
                    rem = lastEndTime - d.getTime();
                }

                // while the last incident is still running, show its countdown instead of the end ride button
                if (rem != null && rem > 0) {
                    lastIncidentElapsedTime.setText(DateFormatUtil.timeFormatter(rem));
                    incidentCountdownContainer.setVisibility(View.VISIBLE);
                } else {
                    incidentCountdownContainer.setVisibility(View.GONE);
                    endRideButton.setVisibility(View.VISIBLE);
                }
            }
        }));

        if (BundleUtils.isDebugApp(getActivity())) {
            // The temperature stream is subscribed only in debug builds, and only there is its
            // label visible.
            temperatureIndicator.setVisibility(View.VISIBLE);
            subscriptions.add(
                    interactor
                            .batteryTemperature()
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new Func1<Float, String>() {
                                @Override
                                public String call(Float temp) {
                                    return formatTemperature(temp);
                                }
                            })
                            .subscribe(temperatureIndicator::setText));
        }

        if (audioRecordController != null) { // should never be null
            // With permission, the image follows the recording state and a tap toggles recording.
            // Without it, the image shows disabled and a tap opens an alert.
            if (audioRecordController.isRecordingPermitted()) {
                // Sets the image from the current value straight away, before the stream below
                // emits anything.
                updateAudioRecordingButtonImage(audioRecordController.isRecording().getValue());
                subscriptions.add(audioRecordController.isRecording().$().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isRecording) {
                        updateAudioRecordingButtonImage(isRecording);
                    }
                }));

                toggleAudioRecordingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioRecordController.toggleRecording(true);
                    }
                });
            } else {
                updateAudioRecordingButtonImage(false);
                if (!audioRecordController.isRecordingPermitted()) {
                    showNoAudioRecordingPermissionsAlert();
                }
            }
        }
    }

    /**
     * Negative readings give an empty string. Otherwise a trailing .0 is dropped and "c" is added:
     * 36.0 becomes "36c" and 36.5 becomes "36.5c". NaN is not below 0, so it becomes "NaNc".
     */
    final String formatTemperature(Float temp) {
        String temperatureText = "";
        if (!(temp < 0)) {
            temperatureText = String.valueOf(temp);
            if (temperatureText.endsWith(".0")) {
                temperatureText = String.valueOf(temp.intValue());
            }
            temperatureText = temperatureText + "c";
        }
        return temperatureText;
    }

    final void updateAudioRecordingButtonImage(boolean isRecording) {
        int id = isRecording ? R.drawable.audio_rec_enabled : R.drawable.audio_rec_disabled;

        // The update is skipped while the fragment is detached, because getResources needs a host
        // and the recording stream can emit after detach.
        if (getActivity() != null && isAdded()) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), id, null);
            toggleAudioRecordingButton.setImageDrawable(image);
        }
    }

    private void warnOnIncidentIfNeeded(Incident incident) {
        // Only incident type 1 shows the hard-brake warning, and only while warningTimer is null.
        if (incident.getIncidentType() == DashcamInteractorImpl.HARD_BRAKE && warningTimer == null) {
            dashcamBottomPanel.showHardBrakeWarning();
        }
    }

    /**
     * Checks in order: no incidents hides the whole indicator; an upload in progress shows only
     * the spinning image; otherwise it shows the check when everything is uploaded and the target
     * when it is not.
     */
    private void updateIncidentsSyncView(int incidentsCount, int uploadedIncidentsCount, boolean isUploadingIncidents) {
        if (incidentsCount <= 0) {
            incidents_sync_container.setVisibility(View.GONE);
        } else { //incidentsCount > 0
            incidents_sync_container.setVisibility(View.VISIBLE);

            if (isUploadingIncidents) {
                incidentsSyncTargetImage.setVisibility(View.GONE);
                incidentsSyncCheckImage.setVisibility(View.GONE);
                incidentsSyncUploadingImage.setVisibility(View.VISIBLE);
                // Testing for an existing animation stops repeated uploading emissions from
                // restarting the rotation.
                if (incidentsSyncUploadingImage.getAnimation() == null && getContext() != null) {
                    incidentsSyncUploadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_image));
                }
            } else {
                // Requires exact equality: 4 incidents with 4 uploaded shows the check, while 4
                // with 3 uploaded shows the target.
                boolean allIsUploaded = incidentsCount == uploadedIncidentsCount;
                incidentsSyncTargetImage.setVisibility(allIsUploaded ? View.GONE : View.VISIBLE);
                incidentsSyncCheckImage.setVisibility(allIsUploaded ? View.VISIBLE : View.GONE);
                incidentsSyncUploadingImage.clearAnimation();
                incidentsSyncUploadingImage.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reverses rideStarted. It pushes 0 into the count, unsubscribes every ride subscription and
     * puts the timer, buttons and panels back in their idle state.
     */
    public void resetUI() {
        incidentsCount.onNext(0);
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        incidentCountdownContainer.setVisibility(View.GONE);
        endRideButton.setVisibility(View.VISIBLE);
        rideElapsedTime.setText(getContext().getResources().getString(R.string.ride_timer_start));
        rideElapsedTimeLandscape.setText(getContext().getResources().getString(R.string.ride_timer_start));
        viewIncidentCount.setVisibility(View.GONE);
        containerPrepareCamera.setVisibility(View.GONE);

        // Removes the toggle listener set in rideStarted, so taps do nothing until the next ride
        // starts.
        toggleAudioRecordingButton.setOnClickListener(null);

        if (incidentBeacon != null) {
            incidentBeacon.clearAnimation();
            //noinspection ConstantConditions -- Should never be null
            scaleAnimation.cancel();
        }
    }

    public void clearTicker() {
        rideActivityList.clear();
    }

    public void showCameraLoader() {
        containerPrepareCamera.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolling is allowed in every direction.
     */
    @Override public boolean canScroll(int direction) {
        return true;
    }

    public Observable<Boolean> initialized() {
        return isInitialized.$();
    }

    /**
     * Makes a tap on the toggle open an alert whose single neutral button only dismisses it.
     */
    private void showNoAudioRecordingPermissionsAlert() {
        toggleAudioRecordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ignored) {
                AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity())
                        .setNeutralButton(getResources().getString(R.string.no_audio_permissions_alert_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setTitle(getResources().getString(R.string.no_audio_permissions_alert_title))
                        .setMessage(getResources().getString(R.string.no_audio_permissions_alert_message))
                        .setOnCancelListener(null)
                        .create();
                mAlertDialog.show();
            }
        });

    }

    // Consumes the incident broadcast so lower-priority receivers don't get it
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is read from the intent; receiving it is enough to abort the broadcast.
            abortBroadcast();
        }
    };
}
