/*
 * Shows the ride history as an expandable list that collapses every other group before it expands
 * one. A ride whose id equals the marker string is loaded in full before its group opens. Archive
 * and delete requests go through the adapter's interactor, and DeleteSubscriber handles each
 * result: it slides the row out, then calls remove(). remove() records each visible row's top,
 * drops the ride from the adapter and, on the next pre-draw, animates each row from its old top to
 * its new one. setAdapter must be called before these methods run, because they read the cached
 * HistoryExpandableAdapter.
 */
package mobi.obletix.dashcam.modules.history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.daimajia.swipe.SwipeLayout;
import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.util.HashMap;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.utils.WaitDialog;
import mobi.obletix.model.Ride;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class HistoryListView extends ExpandableListView {

	/**
	 * Time in milliseconds that each row takes to slide back to its resting place after a removal.
	 */
	private static final int MOVE_DURATION = 250;

	/**
	 * Set through setFragment. While it is null, the ride loader calls do nothing.
	 */
	private HistoryListFragment fragment = null;
	
	protected WaitDialog waitDialog;
	private static final Logger logger = Logger.getLogger();

	/**
	 * Typed copy of the adapter passed to setAdapter. It is null until then, so expansion, removal
	 * and collapseAll need it set first.
	 */
	HistoryExpandableAdapter adapter;
	
	public HistoryListView(Context context) {
	    super(context);
	    init(context);
	}

	public HistoryListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}

	public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
	}

	private void init(Context context) {
        waitDialog = new WaitDialog(getContext());
	}

	/**
	 * Returns true for any ride the adapter yields, even when the expansion waits for the load
	 * callback. Returns false only when the adapter yields null for that position.
	 */
	@Override
	public boolean expandGroup(int groupPosition) {
		
		Ride ride = (Ride) adapter.getGroup(groupPosition);
		
		if(ride != null) {
			
			// A ride with this marker id has no detail yet. It is loaded by internal id and
			// swapped into the adapter, and the group expands only when the refresh callback runs
			// on the main thread.
			if("ID_PLACEHOLDER".equals(ride.getId())) {
				showRideLoader();

				adapter.interactor.loadSingleRide(ride.getInternalId())
						          .observeOn(AndroidSchedulers.mainThread())
					              .subscribe(loadedRide -> {
									hideRideLoader();
									adapter.refreshSingleRide(loadedRide, row -> {
										adapter.notifyDataSetChanged();
										// Skips collapsing and re-expanding a group that is
										// already open.
										if(!isGroupExpanded(groupPosition)) {
											collapseAll();
											// Calls the base version directly, so the marker check
											// above is not run again.
											super.expandGroup(groupPosition, true);
										}
									});
								}, error -> {
									logger.error("Error while loading ride:" + error.getMessage());
									hideRideLoader();
								});
			}
			else {
				if(!isGroupExpanded(groupPosition)) {
					collapseAll();
					return super.expandGroup(groupPosition, true);
				}
			}
			return true;
		}
		
		return false;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for any adapter other than HistoryExpandableAdapter.
		this.adapter = (HistoryExpandableAdapter) adapter;
	}

	/**
	 * Uses the same DeleteSubscriber as deleteRide, so a finished archive removes the row in the
	 * same way as a finished delete.
	 */
	public void archiveRide(Ride ride) {
		waitDialog.show(R.string.empty_string, R.string.archiving_ride);
		adapter.interactor.archiveRide(ride.getInternalId())
						  .observeOn(AndroidSchedulers.mainThread())
			              .subscribe(new DeleteSubscriber(this, ride));
	}

	public void deleteRide(Ride ride) {
		waitDialog.show(R.string.empty_string, R.string.deleting_ride);
		adapter.interactor.deleteRide(ride.getInternalId())
						  .observeOn(AndroidSchedulers.mainThread())
			              .subscribe(new DeleteSubscriber(this, ride));
	}
	
	/**
	 * Before the adapter changes, records each visible row's top, keyed by group id or by
	 * "groupId-childIndex" for child rows. After relayout, each row is shifted back by its old
	 * offset and slides to zero. The list stays disabled until the first animation ends.
	 */
	public void remove(final Ride ride) {

		int firstVisibleGroup = this.getFirstVisibleGroup();
		collapseAll(); // We don't support animation for expanded elements

		// In the beginning collect all the views Y position
		final HashMap<Long, Integer> mGroupItemTopMap = new HashMap<Long, Integer>();
		final HashMap<String, Integer> mChildItemTopMap = new HashMap<String, Integer>();


		int group = firstVisibleGroup;
		int child = 0;
		int groupCounter = 0;
		long groupItemId = adapter.getGroupId(group);

		// Visible children come in flat order, so a group view advances the counter and resets the
		// child index. For example, rows group A, child, child, group B give keys idA, "idA-0",
		// "idA-1", idB.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (isGroupView(view)) {
				group = firstVisibleGroup + groupCounter;
				child = 0;
				groupItemId = adapter.getGroupId(group);
				mGroupItemTopMap.put(groupItemId, view.getTop());
				groupCounter++;
			} else {
				String childId = groupItemId + "-" + child;
				child++;
				mChildItemTopMap.put(childId, view.getTop());
			}
		}

		final ViewTreeObserver observer = this.getViewTreeObserver();
		
		// Blocks touches while rows move. The list is re-enabled by the first animation's end
		// action, or directly when nothing moves.
		this.setEnabled(false);

		final Optional<View> viewToRemove = getGroupView(ride);
		viewToRemove.transform(new Function<View, View>() {
			public View apply(View view) {
				// Transient state stops the list from recycling the removed row's view during the
				// relayout. It is cleared once the first animation is set up.
				view.setHasTransientState(true);
				return view;
			}
		});

		adapter.removeRide(ride);
		
		// Runs after the adapter change is laid out but before drawing, so the new tops are known
		// and the old offsets apply without a visible jump.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			public boolean onPreDraw() {
				// A dead observer cannot take the listener off, and returning false cancels this
				// frame's draw.
				if(!observer.isAlive()) {
					return false;
				}
				
				// The listener runs only once, so later layouts do not replay the animation.
				observer.removeOnPreDrawListener(this);
				
				boolean firstAnimation = true;
				int firstVisibleGroup = getFirstVisiblePosition();
				int group = firstVisibleGroup;
				int child = 0;
				int groupCounter = 0;
				long groupItemId = adapter.getGroupId(group);

				for (int i = 0; i < getChildCount(); i++) {
					// Calculating animation start position
					final View view = getChildAt(i);
					Integer startTopOffset;

					if (isGroupView(view)) {
						group = firstVisibleGroup + groupCounter;
						child = 0;
						groupItemId = adapter.getGroupId(group);

						startTopOffset = mGroupItemTopMap.get(groupItemId);
						groupCounter++;
					} else {
						String childId = groupItemId + "-" + child;
						child++;
						startTopOffset = mChildItemTopMap.get(childId);
					}

					// Measure the top position after the removal and set current offset
					int top = view.getTop();

					// A null start means the row was not on screen before the removal.
					if (startTopOffset != null) {
						if (startTopOffset != top) {
							int delta = startTopOffset - top;

							view.setTranslationY(delta);
							view.animate().setDuration(MOVE_DURATION).translationY(0);
							// Only the first animation started gets the end action that re-enables
							// the list. All animations share MOVE_DURATION and start in the same
							// pass.
							if(firstAnimation) {
								view.animate().withEndAction(() -> { HistoryListView.this.setEnabled(true); });
								firstAnimation = false;
								viewToRemove.transform(v -> {
                                    v.setHasTransientState(false);
                                    return v;
                                });
							}
						}
					} else {
						// Animate new views along with the others. The catch
						// is that they did not exist in the start so we start
						// them one row away from their final position.
						int childHeight = view.getHeight() + getDividerHeight();
						// New rows start one row height plus the divider below their final place,
						// or above it when i is 0. For example, a 100 px row with a 2 px divider
						// at top 300 starts at 402 and slides up.
						startTopOffset = top + (i > 0 ? childHeight : -childHeight);
						int delta = startTopOffset - top;
						view.setTranslationY(delta);
						view.animate().setDuration(MOVE_DURATION).translationY(0);
						if(firstAnimation) {
							view.animate().withEndAction(() -> { HistoryListView.this.setEnabled(true);	});
							firstAnimation = false;
							viewToRemove.transform(v -> {
                                v.setHasTransientState(false);
                                return v;
                            });
						}
					}
				}

				// No row moved and none came in (the last ride went): no animation ends to do it.
				if (firstAnimation) {
					HistoryListView.this.setEnabled(true);
					viewToRemove.transform(v -> {
						v.setHasTransientState(false);
						return v;
					});
				}

				// The maps are needed only for this single pass.
				mGroupItemTopMap.clear();
				mChildItemTopMap.clear();

				return true;
			}
		});
	}
	
	/**
	 * Finishes an archive or delete. On success it slides the row out and calls remove(). On error
	 * it logs the failure and dismisses the wait dialog, leaving the list unchanged.
	 */
	class DeleteSubscriber extends Subscriber<Void> {

		private HistoryListView listView;
		private Ride rideToDelete;
 
		public DeleteSubscriber(HistoryListView listView, Ride ride) {
			this.listView = listView;
			this.rideToDelete = ride;
		}

		@Override
		public void onNext(Void avoid) {

		}

		@Override
		public void onCompleted() {
			
			waitDialog.dismiss();
			
			// A row off screen has no view to slide: the ride is removed at once.
			Optional<View> row = getGroupView(rideToDelete);
			if (!row.isPresent()) {
				adapter.closeAllItems();
				listView.remove(rideToDelete);
			}
			// A visible row slides left by its own width while fading to 40%. Its alpha and x are
			// then reset before remove(), so the reused view draws normally.
			row.transform(viewToRemove -> {
                viewToRemove.animate().setDuration(200).alpha(0.4f).x(-viewToRemove.getWidth())
                                      .withEndAction(() -> {
                                          viewToRemove.setAlpha(1);
                                          viewToRemove.setX(0);
                                          adapter.closeAllItems();
                                          listView.remove(rideToDelete);
                                      });
                return viewToRemove;
            });
		}

		@Override
		public void onError(Throwable e) {
			logger.error("Error while deleting ride:" + e.getMessage());
			waitDialog.dismiss();
		}
	}

    /**
     * Only group rows are SwipeLayouts. remove() relies on this to tell group views from child
     * views.
     */
    final boolean isGroupView(View view) {
        return (view != null) ? (view instanceof SwipeLayout) : false;
    }

    public void collapseAll() {
        int groupCount = adapter.getGroupCount();
        // Only groups that are expanded get a collapse call.
        for (int i = 0; i < groupCount; i++) {
            if (isGroupExpanded(i))
                collapseGroup(i);
        }
    }

    /**
     * Returns absent when the ride is not in the adapter or its row is scrolled out of view.
     */
    public Optional<View> getGroupView(Ride ride) {
        // Index can be -1; a group's flat position counts the child row of an expanded group above
        int group = adapter.getGroup(ride);
        return indexToView(group == -1 ? -1 : getFlatListPosition(getPackedPositionForGroup(group)));
    }

    @Nullable
    private Optional<View> indexToView(int index) {
        int firstVisible = this.getFirstVisiblePosition();
        // getChildAt returns null for an index outside the visible children, and that null becomes
        // absent.
        return (index != -1) ? Optional.fromNullable(this.getChildAt(index - firstVisible)) : Optional.absent();
    }

	void setFragment(HistoryListFragment fragment) {
		this.fragment = fragment;
	}
	
	// Utility methods for getting first and last expandable group in
	// the current visible range
	
	int getFirstVisibleGroup() {
		return getGroupAtPosition(getFirstVisiblePosition());
	}

	int getLastVisibleGroup() {
		return getGroupAtPosition(getLastVisiblePosition());
	}
	
	/**
	 * Gives the group index of a flat position, whether it points at the group row or at one of
	 * its children.
	 */
	int getGroupAtPosition(int position) {
		long packed = getExpandableListPosition(position);
		return ExpandableListView.getPackedPositionGroup(packed);
	}
	
	/**
	 * Delegates to the fragment when one is set. Without one, the loader is never shown.
	 */
	void showRideLoader() {
		if(fragment != null) {
			fragment.showRideLoader();
		}
	}
	
	void hideRideLoader() {
		if(fragment != null) {
			fragment.hideRideLoader();
		}
	}
}
