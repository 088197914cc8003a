/*
 * Shows the ride history as an expandable list in which at most one ride is expanded at a time. It
 * switches the title bar between a history mode and a pulsing ride-in-progress mode. onCreateView
 * binds the views, builds the adapter, listeners and colour animation, then completes
 * isInitialized. onResume subscribes to ride status, upload progress and batched ride and incident
 * updates, then calls activate, which loads rides once the view exists. onPause calls deactivate,
 * which stops loading and collapses the list. lastExpandedPosition is shared by the click handler,
 * the refresh handler and the loader. An open swipe item, where -1 means none, blocks scrolling
 * and closes when its row leaves the screen.
 */
package mobi.obletix.dashcam.modules.history;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.common.base.Function;

import io.intercom.android.sdk.Intercom;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.reactive.Subscribers;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.dashcam.modules.base.ScrollableFragment;
import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.dashcam.modules.model.RideShareUploadProgress;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HistoryListFragment extends BaseFragment implements ScrollableFragment {

    private static final Logger logger = Logger.getLogger();

    /**
     * Created in onCreateView; most callbacks use it without a null check, so they depend on the
     * view having been created.
     */
    private HistoryExpandableAdapter adapter;

    /**
     * Pulses the title bar background while a ride is in progress; switchStatusBarColor starts it
     * and ends it.
     */
    private ValueAnimator colorAnimation;

    @Inject
    public RideManufacturer rideController;

    @Inject
    public HistoryInteractor interactor;

    @Bind(R.id.list_ride)
    HistoryListView rideList;

    @Bind(R.id.btn_dashcam)
    View dashcamButton;

    @Bind(R.id.btn_support)
    View supportButton;

    @Bind(R.id.container_titlebar)
    View containerTitleBar;

    @Bind(R.id.titlebar_history)
    View historyTitleBar;

    @Bind(R.id.titlebar_ride_in_progress)
    View rideInProgressTitleBar;

    @Bind(R.id.btn_end_ride)
    View endRideButton;

    @Bind(R.id.container_load_video)
    View containerLoadVideo;

    @Bind(R.id.img_load_video)
    ImageView imgLoader;

    @Bind(R.id.container_load_history)
    View containerLoadHistory;

    @Bind(R.id.img_load_history)
    ImageView imgLoaderHistory;

    @Bind(R.id.btn_start_first_ride)
    View startFirstRideButton;

    @Bind(R.id.container_no_rides)
    View containerNoRide;

    @Bind(R.id.container_load_ride)
    View rideLoadProgressBar;

    /**
     * Group position of the one expanded ride, or -1 when none is expanded.
     */
    private int lastExpandedPosition = -1;

    /**
     * Ride count from the previous load; a different count resets the expansion state.
     */
    private int numRides = 0;

    /**
     * Set on the executor thread in subscribeToRides and cancelled by unsubscribeFromRides before
     * each new load and on deactivate.
     */
    private Subscription rideListSubscription;

    /**
     * Becomes true and completes at the end of onCreateView, so an activate call made before the
     * views exist can wait for it.
     */
    private State<Boolean> isInitialized = Observables.create(false);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.info("onCreateView");
        final View view = inflater.inflate(R.layout.content_ride_history, container, false);
        ButterKnife.bind(this, view);
        ViewGroup.LayoutParams layoutParams = containerTitleBar.getLayoutParams();
        // Adds the status bar height to the title bar; for example, a 56 px bar with a 24 px
        // status bar becomes 80 px tall.
        layoutParams.height += UIHelper.getStatusBarHeight(getActivity());
        containerTitleBar.setLayoutParams(layoutParams);
        rideList.setFragment(this);
        adapter = new HistoryExpandableAdapter(getActivity(), rideList);
        // A null indicator hides the default expand arrow on each group row.
        rideList.setGroupIndicator(null);
        rideList.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // release the map of a recycled row
                Object obj = view.getTag();
                // Only rows tagged with a HistoryMapVideoViewHolder carry a map; every other
                // recycled row is left untouched.
                if (obj instanceof HistoryMapVideoViewHolder) {
                    HistoryMapVideoViewHolder viewHolder = (HistoryMapVideoViewHolder) obj;
                    if (viewHolder != null) {
                        if (viewHolder.map != null) {
                            viewHolder.map.clear();
                            viewHolder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
                            viewHolder.showingMap = true;
                        }
                    }
                }
            }
        });
        rideList.setAdapter(adapter);
        rideList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Clicking the expanded group collapses it and clears the record. Clicking another
                // group first collapses the previous one, so with group 2 open, clicking 5
                // collapses 2, expands 5 and stores 5.
                if (rideList.isGroupExpanded(groupPosition)) {
                    lastExpandedPosition = -1;
                    rideList.collapseGroup(groupPosition);
                } else {
                    if (lastExpandedPosition != -1) {
                        rideList.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                    rideList.expandGroup(groupPosition);
                }

                // A group click also closes any open swipe item; a first entry of -1 means none is
                // open.
                List<Integer> openItems = adapter.getOpenItems();
                if (!openItems.isEmpty() && !openItems.get(0).equals(-1)) {
                    adapter.closeAllItems();
                }

                // Returning true marks the click as handled, so the list's own expand or collapse
                // toggle does not run on top of the one above.
                return true;
            }
        });

        rideList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter == null) {
                    return;
                }
                List<Integer> openItems = adapter.getOpenItems();
                if (!openItems.isEmpty() && !openItems.get(0).equals(-1)) {
                    int openMenuID = openItems.get(0);
                    int start = rideList.getFirstVisibleGroup();
                    int end = rideList.getLastVisibleGroup();
                    // An open item whose group has scrolled off screen is closed; for example,
                    // item 3 open while groups 5 to 9 are visible.
                    if (openMenuID < start || openMenuID > end) {
                        adapter.closeAllItems();
                    }
                }
            }

        });

        final Context context = getContext();

        // Both loader images share one Animation object, so they rotate in step.
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_image);
        imgLoader.setAnimation(rotateAnimation);
        imgLoaderHistory.setAnimation(rotateAnimation);

        int colorFrom = ContextCompat.getColor(getContext(), R.color.colorRideInProgressLighter);
        int colorTo = ContextCompat.getColor(getContext(), R.color.colorRideInProgress);
        // ArgbEvaluator blends each colour channel rather than the packed int. REVERSE with
        // INFINITE repeats fades the bar over 1500 ms and back without end.
        colorAnimation = ObjectAnimator.ofInt(containerTitleBar, "backgroundColor", colorFrom, colorTo);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.setDuration(1500);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        // end() in switchStatusBarColor lands here, and the bar is reset to colorPrimary so no
        // half-blended colour is left.
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (context != null) {
                    containerTitleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }
            }
        });


        // Completing after true lets a pending activate subscriber run subscribeToRides once;
        // later getValue calls read true.
        isInitialized.onNext(true);
        isInitialized.onCompleted();

        return view;
    }

    @OnClick(R.id.container_load_video)
    public void loadVideoModal(View v) {

    }

    @OnClick(R.id.btn_dashcam)
    public void gotoDashcam(View v) {
        // Both this and the first-ride button call swipeRight on the inherited swipeListener.
        swipeListener.swipeRight();
    }

    @OnClick(R.id.btn_start_first_ride)
    public void startFirstRide(View v) {
        swipeListener.swipeRight();

    }

    @OnClick(R.id.btn_support)
    public void showIntercom(View v) {
        Intercom.client().displayMessageComposer();
    }

    @OnClick(R.id.btn_end_ride)
    public void endRide(View v) {
        // The status subscription in onResume switches the title bar back when Stopped arrives.
        rideController.stopRide(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        subscriptions.add(
                rideController.rideStatusSignal().getSignal().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RideStatus>() {
                    @Override
                    public void call(RideStatus rideStatus) {
                        // Started shows the ride bar, starts the pulse and marks the current
                        // ride's internal id as observed. orNull gives null when no ride is
                        // current. Stopped reverses all three steps.
                        switch (rideStatus.status) {
                            case Started:
                                historyTitleBar.setVisibility(View.GONE);
                                rideInProgressTitleBar.setVisibility(View.VISIBLE);
                                switchStatusBarColor(true);

                                adapter.setObservedRide(rideController.currentRide().transform(new Function<Ride, String>() {
                                    @Override
                                    public String apply(Ride input) {
                                        return input.getInternalId();
                                    }
                                }).orNull());
                                adapter.notifyDataSetChanged();
                                break;

                            case Stopped:
                                rideInProgressTitleBar.setVisibility(View.GONE);
                                historyTitleBar.setVisibility(View.VISIBLE);
                                switchStatusBarColor(false);

                                adapter.setObservedRide(null);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }));

        subscriptions.add(interactor.uploadedRides()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Ride>() {
                    @Override
                    public void call(Ride ride) {
                        // Each upload progress item refreshes the row of the single ride it
                        // concerns.
                        adapter.refreshUploadStatusForRide(ride);
                    }
                }));

        subscriptions.add(interactor.uploadedShareRides()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RideShareUploadProgress>() {
                    @Override
                    public void call(RideShareUploadProgress rideShareUploadProgress) {
                        adapter.refreshShareUploadStatusForRide(rideShareUploadProgress);
                    }
                }));

        // subscribe to ride and incident updates
        subscriptions.add(Observable.merge(
                interactor.rideStore().updatedRide().map(new Func1<Ride, String>() {
                    @Override
                    public String call(Ride ride) {
                        // Ride updates and incident updates are both reduced to a ride internal
                        // id, so either kind marks that ride for refresh.
                        return ride.getInternalId();
                    }
                }),
                interactor.incidentStore().updatedIncident().map(new Func1<Incident, String>() {
                            @Override
                            public String call(Incident incident) {
                                return incident.getInternalRideId();
                            }
                        }
                ))
                // collect the updated ride ids once per second
                .subscribeOn(Schedulers.newThread())
                .buffer(1, TimeUnit.SECONDS)
                .map(new Func1<List<String>, HashSet<String>>() {
                    @Override
                    public HashSet<String> call(List<String> internalRideIds) {
                        // Converting to a set removes duplicates, so a ride updated five times in
                        // one second is refreshed once.
                        return new HashSet<String>(internalRideIds);
                    }
                })
                .filter(new Func1<HashSet<String>, Boolean>() {
                    @Override
                    public Boolean call(HashSet<String> internalRideIds) {
                        // A second with no updates yields an empty buffer, which is dropped here
                        // so refreshRide is not called for nothing.
                        return !internalRideIds.isEmpty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HashSet<String>>() {
                               @Override
                               public void call(HashSet<String> internalRideIds) {
                                   adapter.refreshRide(internalRideIds);
                                   // keep the previously expanded group open after the refresh
                                   if (adapter.getGroupCount() > 0) {
                                       // When no group was expanded, -1 fails this check and
                                       // nothing is reopened.
                                       if (lastExpandedPosition >= 0) {
                                           rideList.expandGroup(lastExpandedPosition);
                                       }
                                   }
                               }
                           }

                ));

        // Ride loading starts only after the status and update subscriptions are in place.
        this.activate();
    }


    @Override
    public void onPause() {
        super.onPause();
        deactivate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // invalidateViews redraws the visible rows before the adapter adjusts to the new
        // configuration.
        rideList.invalidateViews();
        adapter.onConfigurationChanged(newConfig);
    }

    public void deactivate() {
        unsubscribeFromRides();
        if (rideList != null) rideList.collapseAll(); // no view yet when a new MainActivity goes to the dashcam
    }

    private void unsubscribeFromRides() {
        // Still null before the first subscribeToRides has run.
        if (rideListSubscription != null) {
            rideListSubscription.unsubscribe();
        }
    }

    public void activate() {

        // With views present, rides load at once and the pulse is synced to whether a ride is
        // observed. Otherwise loading waits for isInitialized to complete, and that path does not
        // sync the pulse.
        if (isInitialized.getValue()) {
            subscribeToRides();
            switchStatusBarColor(adapter.getObservedRide() != null);
        } else {
            isInitialized.$().subscribeOn(Schedulers.newThread())
                    .subscribe(Subscribers.withOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            subscribeToRides();
                        }
                    }));
        }
    }

    final void subscribeToRides() {
        // Any earlier load is cancelled first, so only one subscription feeds the list.
        unsubscribeFromRides();
        // A one-thread executor runs the Callable, so adapter.loadRides is called off the calling
        // thread. shutdown right after execute lets that thread end once the single task finishes.
        ExecutorService es = Executors.newFixedThreadPool(1);
        FutureTask<Void> futureTask = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                rideListSubscription = adapter.loadRides()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer numRides) {
                                // Each emission is a ride count. Setting the empty view here makes
                                // a count of zero show containerNoRide instead of an empty list.
                                containerLoadHistory.setVisibility(View.GONE);
                                rideList.setVisibility(View.VISIBLE);
                                rideList.setEmptyView(containerNoRide);
                                // A count change, for example from 4 to 5, clears the expanded
                                // position and collapses every group.
                                if (HistoryListFragment.this.numRides != numRides.intValue()) {
                                    HistoryListFragment.this.numRides = numRides.intValue();
                                    lastExpandedPosition = -1;
                                    rideList.collapseAll();
                                }

                                int start = rideList.getFirstVisibleGroup();
                                int end = rideList.getLastVisibleGroup();
                                if (numRides.intValue() > 0) {

                                    // With rides present and nothing expanded, group 0 is opened
                                    // by default.
                                    if (lastExpandedPosition < 0) {
                                        lastExpandedPosition = 0;
                                    }

                                    // A visible group is expanded directly. Otherwise the list
                                    // scrolls to it on the next frame and expands it 500 ms later;
                                    // for example, group 7 with groups 0 to 4 visible.
                                    if (lastExpandedPosition >= start && lastExpandedPosition <= end) {
                                        rideList.expandGroup(lastExpandedPosition);
                                    } else {
                                        rideList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                rideList.smoothScrollToPositionFromTop(lastExpandedPosition, 0);
                                                rideList.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        rideList.expandGroup(lastExpandedPosition);
                                                    }
                                                }, 500);
                                            }
                                        });
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Load errors are only logged, and the list keeps whatever it last
                                // showed.
                                logger.error("Error in RideListSubscription", throwable);
                            }
                        });
                return null;
            }
        });
        es.execute(futureTask);
        es.shutdown(); // its thread ends once the task has run
    }

    @Override
    public boolean canScroll(int direction) {
        // A direction of zero or more always returns false; a negative direction returns true only
        // when no swipe item is open.
        boolean canScroll = false;
        if (direction < 0) {
            List<Integer> ids = adapter.getOpenItems();
            canScroll = ids.isEmpty() || ids.get(0).equals(-1); // can scroll only when no item is open (-1 means none)
        }
        return canScroll;
    }

    private void switchStatusBarColor(boolean isRideInProgress) {
        if (isRideInProgress) {
            // start continuous animation of background color while a ride is in progress
            if (!colorAnimation.isStarted() && !colorAnimation.isRunning()) {
                colorAnimation.start();
            }
        } else {
            // ensure background color of status bar does not have color left
            if (colorAnimation.isStarted() || colorAnimation.isRunning()) {
                // end() jumps to the final value and fires onAnimationEnd, which then sets
                // colorPrimary.
                colorAnimation.end();
            }
        }
    }

    void showRideLoader() {
        // The null check covers calls made before binding or after unbind, which then do nothing.
        if (rideLoadProgressBar != null) {
            rideLoadProgressBar.setVisibility(View.VISIBLE);
        }
    }

    void hideRideLoader() {
        if (rideLoadProgressBar != null) {
            rideLoadProgressBar.setVisibility(View.GONE);
        }
    }
}
