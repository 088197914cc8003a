/*
 * Starts and stops rides on a RideController automatically, based on deduced ride states, battery
 * unplug events, GPS speed and app life-cycle changes. The constructor subscribes to
 * Started/Stopped life-cycle events, to the ride-state deduction stream and to battery state.
 * Going to background attaches a GPS listener whose non-driving fixes arm a one-shot Timer, and
 * returning to the foreground removes that listener and timer. Every stop path (unplug, timer
 * firing, deduced stop) runs through autoStopRideIfNeeded, a fixed sequence of veto checks ending
 * in stopRide, while deduced driving may start or resume a ride in the foreground. Timer and
 * listener fields are guarded by the object's monitor, and timestamps and the last deduction are
 * volatile because scheduler, timer and subscriber threads all touch them.
 */
package mobi.obletix.dashcam.modules.dashcam.ride;

import com.google.common.base.Optional;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import mobi.obletix.common.Logger;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.reactive.ReplaySubjectView;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.engine.signals.SignalCenter;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducer;
import mobi.obletix.engine.signals.signal.LocationSignal;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Automatically invokes interactor to start and stop ride.
 */
public class SmartRideEmperor {

  public static Logger logger = Logger.getLogger();

  /**
   * Emperor preferences.
   */
  public static class SmartRideEmperorPreference {

    /**
     * Maximum amount of duration to return to last ride.
     */
    long SmartPauseTimeDuration = 60 * 1000;

    /**
     * When the ride ended less than <code>TimeToAvoidDeducedResume</code> ago, and no
     * user intervention, then we won't auto-start the ride.
     */
    long TimeToAvoidDeducedResume = 60 * 1000;

    /**
     * ignore auto stop ride signals within <code>TimeToAvoidDeducedStop</code> from the
     * last ride status change.
     */
    long TimeToAvoidDeducedStop = 60 * 1000;

    /**
     * ignore auto stop ride signals within <code>TimeToAvoidDeducedStopFromBackground</code>
     * from returning from background.
     */
    long TimeToAvoidDeducedStopFromBackground = 30 * 1000;

    /**
     * When the application goes to background, it stops the ride after no
     * driving has been detected for this interval.
     */
    long NoDrivingMaxDuration = 30 * 1000;

    /**
     * The minimal speed (derived from GPS) that constitutes driving.
     */
    float MinimalDrivingSpeed = 3;

    /**
     * We use the battery charging state to determine end of ride (and not as a
     * way to determine start of ride...)
     * A battery state older than this interval is not considered fresh.
     */
    long BatteryStateFreshnessInterval = 30 * 1000;

    /**
     * We will not auto stop ride if incident was recently recorded,
     * even if other stop signals were detected.
     */
    long IncidentCooldownInterval = 30 * 1000;
  }

  private final RideController rideController;
  private final SignalCenter signalCenter;
  private final SmartRideEmperorPreference preferences;
  private final Scheduler queueScheduler;

  private final ReplaySubjectView<LifeCycle> lifeCycleObservable;
  /**
   * Present only while a no-driving countdown is pending; it is read and replaced under this
   * object's monitor, including from the timer thread.
   */
  private Optional<Timer> autoStopRideTimer = Optional.absent();
  /**
   * Present only between a Stopped life-cycle event and the next Started event or an automatic
   * stop.
   */
  private Optional<Subscription> autoStopRideGPSListener = Optional.absent();
  private Optional<Subscription> autoStopRideChargerListener = Optional.absent();
  /**
   * Reset to OutOfVehicle on each return to the foreground; while it holds Driving,
   * autoStopRideIfNeeded refuses to stop.
   */
  private volatile RideStateDeducer.RideStatusDeduction lastDeducedRideStatus;
  /**
   * Stays 0 until the first Started event, so dt0 in autoStopRideIfNeeded is then huge and the
   * background grace check passes.
   */
  private volatile long returnedFromBackgroundTime;
  /**
   * Time of the last unplug (not-charging) emission, not of any battery reading; 0 means none
   * seen, so the battery state counts as stale.
   */
  private volatile long batteryStateTimestamp;

  public SmartRideEmperor(final RideController rideController,
                          final SignalCenter signalCenter,
                          final ReplaySubjectView<LifeCycle> lifeCycleObservable) {
    // Default preferences use 30 or 60 second intervals throughout.
    this(rideController, signalCenter, new SmartRideEmperorPreference(), lifeCycleObservable);
  }

  public SmartRideEmperor(final RideController rideController,
                          final SignalCenter signalCenter,
                          final SmartRideEmperorPreference preferences,
                          final ReplaySubjectView<LifeCycle> lifeCycleObservable) {
    // A single-thread executor makes the work observed on queueScheduler, such as life-cycle
    // handling, run one item at a time.
    this(rideController, signalCenter, preferences, lifeCycleObservable,
        Schedulers.from(Executors.newSingleThreadExecutor()));
  }

  public SmartRideEmperor(final RideController rideController,
                          final SignalCenter signalCenter,
                          final SmartRideEmperorPreference preferences,
                          final ReplaySubjectView<LifeCycle> lifeCycleObservable,
                          final Scheduler scheduler) {

    this.rideController = rideController;
    this.signalCenter = signalCenter;
    this.preferences = preferences;
    this.queueScheduler = scheduler;
    this.lifeCycleObservable = lifeCycleObservable;

    // XXX: not sure status is the correct one...
    this.lastDeducedRideStatus =
        new RideStateDeducer.RideStatusDeduction(RideStateDeducer.State.OutOfVehicle, 0);

    this.returnedFromBackgroundTime = 0;
    this.batteryStateTimestamp = 0;

    registerToAppStatusUpdates(lifeCycleObservable.getSignal());
    setupRideDeducer();
    setupBatteryAutoStopper();
    // With nothing yet created this leaves both fields absent; the GPS listener is attached only
    // once a Stopped event arrives.
    shutdownBackgroundRideAutoStopper();
  }

  private void registerToAppStatusUpdates(final Observable<LifeCycle> appLifeCycle) {
    // Only Started and Stopped pass the filter, so the default branch is not reached and Paused
    // triggers nothing here, though isInBackground treats Paused as background.
    appLifeCycle
        .observeOn(queueScheduler)
        .filter(status -> status == LifeCycle.Started || status == LifeCycle.Stopped)
        .subscribe(status -> {
          switch (status) {
            case Started:
              didBecomeActive();
              break;
            case Stopped:
              willResignActive();
              break;
            default:
              break;
          }
        });
  }

  private void setupRideDeducer() {
    // The key is only "is Driving", so a deduction passes only when it flips between Driving and
    // non-Driving; a second non-Driving state in a row is dropped.
    signalCenter.rideStatusDeductionSignal()
        .distinctUntilChanged(rideStatusDeduction -> rideStatusDeduction.state == RideStateDeducer.State.Driving)
        .subscribeOn(queueScheduler)
        .subscribe(this::handleDeducedStatus);
  }

  private void setupBatteryAutoStopper() {
    // Each not-charging emission refreshes batteryStateTimestamp before trying to stop, so a later
    // deduced stop in the foreground can rely on a fresh unplug.
    Subscription batteryListener =
        signalCenter.batteryState().$()
            .subscribeOn(queueScheduler)
            .filter(b -> b.isPresent())
            .map(b -> b.get())
            .map(state -> state.isCharging())
            .filter(isCharging -> isCharging == false)
            .subscribe(isCharging -> {
              logger.info("Device is unplugged - checking to see if we should stop ride");
              batteryStateTimestamp = System.currentTimeMillis();
              autoStopRideIfNeeded();
            });

    autoStopRideChargerListener = Optional.of(batteryListener);
  }

  private synchronized void shutdownBackgroundRideAutoStopper() {
    // transform runs the cancel only when a timer is present; the field is then reset to absent so
    // the next non-driving fix can arm a new one.
    autoStopRideTimer = autoStopRideTimer.transform(timer -> {
      timer.cancel();
      return timer;
    });
    autoStopRideTimer = Optional.absent();

    autoStopRideGPSListener = autoStopRideGPSListener.transform(subscription -> {
      subscription.unsubscribe();
      return subscription;
    });

    autoStopRideGPSListener = Optional.absent();
  }

  private void setupBackgroundRideAutoStopper() {
    Subscription locationSubscription = signalCenter.location()
        .subscribeOn(queueScheduler)
        .subscribe(this::autoStopRideWithGpsSignal);

    autoStopRideGPSListener = Optional.of(locationSubscription);
  }

  /**
   * One-shot task: it clears the pending timer under the monitor, then runs the stop checks
   * outside the lock.
   */
  private TimerTask stoppedDrivingRunnable() {
    return new TimerTask() {
      @Override
      public void run() {
        logger.debug("time is up - considering to stop the ride");
        // The fired timer is done: the next non-driving fix arms a new countdown.
        synchronized (SmartRideEmperor.this) {
          if (autoStopRideTimer.isPresent()) autoStopRideTimer.get().cancel();
          autoStopRideTimer = Optional.absent();
        }
        autoStopRideIfNeeded();
      }
    };
  }

  /**
   * Example with MinimalDrivingSpeed 3: fixes at speeds 1, 1, 5, 1 arm a timer, leave it running,
   * cancel it, then arm a fresh one.
   */
  final synchronized void autoStopRideWithGpsSignal(final LocationSignal locationSignal) {
    if (isDriving(locationSignal)) {
      logger.info("user is driving (based on speed from gps signal " + locationSignal +
          ". not stopping ride for now");
      autoStopRideTimer = autoStopRideTimer.transform(timer -> {
        timer.cancel();
        return timer;
      });
      autoStopRideTimer = Optional.absent();
    } else if (!autoStopRideTimer.isPresent()) {
      logger.info("app went to background - will stop ride in 30 minutes unless driving is detected");
      // A timer is armed only if none is pending, so further non-driving fixes do not restart the
      // countdown. Only a driving fix cancels it, and a fired one is cleared. The task runs on the
      // Timer's own thread, not on queueScheduler.
      autoStopRideTimer = Optional.of(new Timer());
      autoStopRideTimer.get().schedule(stoppedDrivingRunnable(),
          preferences.NoDrivingMaxDuration);
    }
  }

  private void autoStopRideIfNeeded() {
    long now = System.currentTimeMillis();
    // Milliseconds since the last return to the foreground, checked against the background grace
    // period below.
    long dt0 = now - returnedFromBackgroundTime;

    // Must stay ahead of isCloseToIncident and the later calls, which use rideController directly.
    if (rideController == null) {
      logger.warn("Not auto-stopping ride - there's no interactor");
      return;
    }

    if (isCharging()) {
      logger.info("Not auto-stopping ride - device is currently charging");
      return;
    }


    if (isCloseToIncident()) {
      logger.info("Not auto-stopping ride - we're within " + preferences.IncidentCooldownInterval +
          " from an incident");
      return;
    }

    // In the foreground a stop needs a recent unplug: with defaults, unplug at t and a check at
    // t+20s passes, at t+40s it is vetoed. In background this check is skipped.
    if (!isBatteryStateFresh() && !isInBackground()) {
      logger.info("Not auto-stopping ride - battery state age is too old (over " +
          preferences.BatteryStateFreshnessInterval + ")");
      return;
    }


    if (lastDeducedRideStatus.state == RideStateDeducer.State.Driving) {
      logger.info("Not auto-stopping ride - still driving");
      return;
    }

    // The bound is inclusive: exactly 60000 ms after the last ride state change is still vetoed.
    if (now - rideController.lastStateChange() <= preferences.TimeToAvoidDeducedStop) {
      logger.info("Not auto-stopping ride - we're within " + preferences.TimeToAvoidDeducedStop +
          " from the last ride status change");
      return;
    }

    // With the default 30000 ms, a check 30000 ms after returning is vetoed and one at 30001 ms
    // passes.
    if (preferences.TimeToAvoidDeducedStopFromBackground >= dt0) {
      logger.info("Not auto-stopping ride - we're within " + preferences.TimeToAvoidDeducedStopFromBackground +
          " from returning from background");
      return;
    }

    logger.info("All checks passed - auto-stoppinging ride");
    // The tweak only suppresses the final stop; every check above has still been made and logged.
    if (Tweaks.$().NeverAutoStopRide.get()) {
      logger.info("Stop ride prevented by tweak");
    } else {
      logger.info("Auto Stopping Ride! last deduced driving status: " + lastDeducedRideStatus.state);
      stopRide();
    }
  }

  private boolean isBatteryStateFresh() {
    // A zero timestamp gives an age of the whole epoch time, so the result is false until an
    // unplug is seen.
    long batteryStateAge = System.currentTimeMillis() - batteryStateTimestamp;
    return batteryStateAge < preferences.BatteryStateFreshnessInterval;
  }

  private boolean isCloseToIncident() {
    Optional<Long> lastIncidentTime = rideController.latestIncidentTime();
    long now = System.currentTimeMillis();
    // No recorded incident yields false; otherwise true only while less than
    // IncidentCooldownInterval has passed.
    return lastIncidentTime.transform(incidentTime -> now - incidentTime < preferences.IncidentCooldownInterval)
        .or(false);
  }

  public boolean isCharging() {
    // An absent battery state counts as not charging.
    if (signalCenter.batteryState().getValue().isPresent()) {
      return signalCenter.batteryState().getValue().transform(batteryState -> batteryState.isCharging()).or(false);
    }

    return false;
  }

  private void stopRide() {
    rideController.stopRide(false);
    // Removing the GPS listener and timer after a stop prevents a pending countdown from firing
    // another stop.
    shutdownBackgroundRideAutoStopper();
  }

    /* Incoming Car Status Events Notification --------------------------------------------------- */

  final void handleDeducedStatus(final RideStateDeducer.RideStatusDeduction rideStatusDeduction) {
    logger.info("new deduced driving state: " + rideStatusDeduction);

    // Stored before branching so autoStopRideIfNeeded, reached through handleDeducedStop, sees the
    // new state.
    lastDeducedRideStatus = rideStatusDeduction;
    if (rideStatusDeduction.state != RideStateDeducer.State.Driving) {
      handleDeducedStop();
    } else {
      handleDeducedDriving();
    }
  }

  private void handleDeducedDriving() {
    logger.info("in handleDeducedDriving");
    // make sure ride is currently not started
    if (!rideController.rideStatusSignal().getValue().status.isStarted()) {
      final long now = System.currentTimeMillis();

      //checks whether we should resume ride (same ride).
      final boolean resumeOrStartRideFlag =
          rideController.currentRide()
              .transform(currentRide -> {
                // abs keeps the gap positive even if the ride's end time lies after now.
                final long duration =
                    Math.abs(now -
                        currentRide.getTimeRange().getEnd().getTime());

                RideStatus.Status lastStatus = rideController.rideStatusSignal().getValue().status;

                // Example with SmartPauseTimeDuration 60000: a stopped ride that ended 45000 ms
                // ago gives false, so no automatic start; at 70000 ms it gives true.
                if ((lastStatus.isStopped()) &&
                    (duration < preferences.SmartPauseTimeDuration)) {
                  return false;
                }
                return true;
              })
              .or(() -> {
                // Without a current ride, a start is blocked for TimeToAvoidDeducedResume after
                // the last ride state change.
                long durationSinceLastStop =
                    now - rideController.lastStateChange();
                if (durationSinceLastStop < preferences.TimeToAvoidDeducedResume) {
                  return false;
                }
                return true;
              });

      // if confident that we should start / resume ride, then make sure the app is not in background
      if (resumeOrStartRideFlag && !isInBackground()) {
        if (Tweaks.$().NeverAutoStartRide.get()) {
          logger.info("Auto Start ride prevented by tweak");
        } else {
          logger.info("Auto starting Ride");
          rideController.startRide(false);
        }
      }

    }
  }

  private void handleDeducedStop() {
    logger.info("in handleDeducedStop");
    autoStopRideIfNeeded();
  }

    /* Incoming Location Signal Notification --------------------------------------------------- */

  private boolean isDriving(final LocationSignal locationSignal) {
    // Strictly greater: a speed equal to MinimalDrivingSpeed counts as not driving.
    return locationSignal.location.getSpeed() > preferences.MinimalDrivingSpeed;
  }

    /* Incoming Observable(Life Cycle Tracker) Notification --------------------------------------------------- */

  void didBecomeActive() {
    // Starts the background grace period that autoStopRideIfNeeded measures with dt0.
    returnedFromBackgroundTime = System.currentTimeMillis();
    // Clears any Driving deduction from before, so it cannot block a stop after the return.
    lastDeducedRideStatus = new RideStateDeducer.RideStatusDeduction(RideStateDeducer.State.OutOfVehicle, 0);
    shutdownBackgroundRideAutoStopper();
  }

  void willResignActive() {
    // The GPS listener feeds autoStopRideWithGpsSignal, which arms the no-driving countdown.
    setupBackgroundRideAutoStopper();
  }

  boolean isInBackground() {
    LifeCycle appStatus = lifeCycleObservable.getValue();
    // Paused counts as background here too; any other value, including null, counts as foreground.
    return appStatus == LifeCycle.Stopped || appStatus == LifeCycle.Paused;
  }
}
