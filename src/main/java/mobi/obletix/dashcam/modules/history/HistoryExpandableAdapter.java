/*
 * Backs the expandable history list with an in-memory ride list. loadRides replaces that list from
 * the store, and refreshRide, refreshSingleRide, refreshUploadStatusForRide and removeRide patch
 * it by ride internal id. Each group row is bound from that list plus three side tables: stable
 * group ids, the chosen thumbnail camera and running share uploads. A child row's thumbnail is
 * found or made on the io scheduler and applied on the main thread only if the row still shows the
 * same ride and camera. One swipe manager holds the swipe state and reaches the group rows through
 * the inner SwipeRows bridge, while the adapter's own swipe methods hand every call back to that
 * manager.
 */
package mobi.obletix.dashcam.modules.history;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera.CameraInfo;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import mobi.obletix.common.DateFormatUtil;
import mobi.obletix.common.Logger;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseExpandableListAppAdapter;
import mobi.obletix.dashcam.modules.model.RideShareUploadProgress;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;
import mobi.obletix.model.TimeRange;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The ride history list: one group row per ride (newest first) and one
 * child row with the ride's map or video and its incidents. Group rows are swipe layouts, of which
 * at most one is open at a time. The ride list lives on the main thread; loadRides reads it from
 * the store in the background.
 */
public class HistoryExpandableAdapter extends BaseExpandableListAppAdapter implements SwipeItemMangerInterface {

    private static final Logger logger = Logger.getLogger();

    /**
     * Gives the ride store used by loadRides, the refresh methods, video playback and the
     * thumbnail switch.
     */
    @Inject
    HistoryInteractor interactor;

    /**
     * Handed to every RideVideoProcessor built here, to check for or merge a ride's full video.
     */
    @Inject
    VideoProcessor videoProcessor;

    /**
     * Locates the thumbnail file for each ride and camera.
     */
    @Inject
    StorageManager storageManager;

    @Inject
    SharedPreferences sharedPreferences;

    private final FragmentActivity activity;
    private final HistoryListView listView;
    /**
     * Runs the row buttons' actions: ride page, archive and delete confirmations, popup menu and
     * full-screen playback.
     */
    final HistoryListActions actions;

    /**
     * Group positions index this list directly, so each set or remove here shifts what every later
     * position shows.
     */
    private List<Ride> rides = new ArrayList<>();
    /** Group ids by ride internal id, handed out once so that an id stays with its ride. */
    private final Map<String, Long> groupIds = new HashMap<>();
    /** The camera whose thumbnail a ride row shows, by ride internal id (back when absent). */
    private final Map<String, Integer> thumbnailFacing = new HashMap<>();
    /** Share uploads still running, by ride internal id. */
    private final Map<String, RideShareUploadProgress> shareUploads = new HashMap<>();
    /** A new value asks loadRides to read the rides again. */
    private final PublishSubject<Void> reloadRequests = PublishSubject.create();

    /**
     * Knows which group row's swipe menu is open; it sees the rows only through SwipeRows.
     */
    private final SwipeItemMangerImpl swipeManager;

    /**
     * Internal id of the ride being recorded; rows of that ride hide their end time and share
     * buttons.
     */
    private String observedRide;

    public HistoryExpandableAdapter(FragmentActivity activity, HistoryListView listView) {
        super(activity);
        this.activity = activity;
        this.listView = listView;
        this.actions = new HistoryListActions(activity, listView, sharedPreferences);
        // The swipe library's manager needs a plain BaseAdapter, so SwipeRows maps its positions
        // onto group positions.
        this.swipeManager = new SwipeItemAdapterMangerImpl(new SwipeRows());
        // Single mode makes opening one row's menu close any other open one.
        this.swipeManager.setMode(Attributes.Mode.Single);
    }

    /**
     * Reads the rides now and again after each reload, and emits the ride count once the list
     * shows them.
     */
    public Observable<Integer> loadRides() {
        // startWith makes the first read happen at once, without waiting for a reload request. The
        // store is read on the io scheduler, and the list is swapped only on the main thread,
        // where the list view reads the adapter.
        return reloadRequests.startWith((Void) null)
                .onBackpressureLatest()
                .observeOn(Schedulers.io())
                .map(request -> interactor.rideStore().getAll())
                .observeOn(AndroidSchedulers.mainThread())
                .map(loaded -> {
                    // Swapping and counting in the same main-thread step keeps the emitted count
                    // equal to the number of rows shown.
                    setRides(loaded);
                    return rides.size();
                });
    }

    private void setRides(List<Ride> loaded) {
        // Copying means later set and remove calls act on the adapter's own list, not on the list
        // passed in.
        rides = new ArrayList<>(loaded);
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered; rows show the change the next time they are bound.
     */
    public void setObservedRide(String internalId) {
        observedRide = internalId;
    }

    public String getObservedRide() {
        return observedRide;
    }

    public boolean rideInProgress(Ride ride) {
        // False for a null ride or when no ride is being recorded.
        return ride != null && observedRide != null && observedRide.equals(ride.getInternalId());
    }

    public void refreshUploadStatusForRide(Ride ride) {
        // A ride that is not listed is ignored, so an update for an unlisted ride never adds a
        // row.
        int index = getGroup(ride);
        if (index != -1) {
            rides.set(index, ride);
            notifyDataSetChanged();
        }
    }

    public void refreshShareUploadStatusForRide(RideShareUploadProgress progress) {
        // A finished upload drops its entry, which hides the row's share indicator; otherwise the
        // latest progress replaces the earlier one.
        if (progress.isDone()) {
            shareUploads.remove(progress.getRideInternalId());
        } else {
            shareUploads.put(progress.getRideInternalId(), progress);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the stored state of the rides listed here. A ride the list does not have yet (a new
     * ride) makes loadRides read the list again. Archived or deleted rides are left to removeRide.
     */
    public void refreshRide(HashSet<String> internalIds) {
        boolean reload = false;
        for (String internalId : internalIds) {
            // A ride missing from the store is skipped and its listed copy stays as it was.
            // Example: with ids {a, b}, where a is listed at position 2 and b is stored but not
            // listed, position 2 gets the stored a and a reload is requested for b.
            Ride stored = interactor.rideStore().get(internalId);
            int index = indexOf(internalId);
            if (stored == null) {
                continue;
            }
            if (index == -1) {
                reload = true;
            } else {
                rides.set(index, stored);
            }
        }
        // Notifies even when nothing changed, because stored copies may differ from the listed
        // ones.
        notifyDataSetChanged();
        if (reload) {
            // The subject keeps no values, so this request leads to a read only while someone is
            // subscribed to loadRides; the new ride appears once that read finishes.
            reloadRequests.onNext(null);
        }
    }

    /**
     * Puts a loaded ride in place of the listed one with its internal id, then hands its group
     * position (or -1) to onDone.
     */
    public void refreshSingleRide(Ride ride, Action1<Integer> onDone) {
        // This method does not notify the list view; onDone gets the position, or -1 when the ride
        // is not listed.
        int index = getGroup(ride);
        if (index != -1) {
            rides.set(index, ride);
        }
        onDone.call(index);
    }

    /**
     * The ride's group id stays in groupIds, so if the same ride is listed again it gets its old
     * id back.
     */
    public void removeRide(Ride ride) {
        int index = getGroup(ride);
        if (index != -1) {
            rides.remove(index);
            shareUploads.remove(ride.getInternalId());
            notifyDataSetChanged();
        }
    }

    /** The group position of the ride with this ride's internal id, or -1. */
    public int getGroup(Ride ride) {
        // Matches by internal id, not by object identity, so a freshly loaded copy finds the
        // listed one.
        return ride == null ? -1 : indexOf(ride.getInternalId());
    }

    private int indexOf(String internalId) {
        // Linear scan; if an id appears twice, the first position wins.
        for (int i = 0; i < rides.size(); i++) {
            if (rides.get(i).getInternalId().equals(internalId)) {
                return i;
            }
        }
        return -1;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // the swipe menus were laid out for the old width
        closeAllItems();
        // Rebinds every row so the closed menus are laid out for the new width.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return rides.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every ride has exactly one child row, holding its map or video and its incidents.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Out-of-range positions give null instead of throwing; getChild and getGroupId rely on
        // this.
        return groupPosition >= 0 && groupPosition < rides.size() ? rides.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Out-of-range positions get -1.
        Ride ride = (Ride) getGroup(groupPosition);
        if (ride == null) {
            return -1;
        }
        Long id = groupIds.get(ride.getInternalId());
        if (id == null) {
            // Ids are handed out in the order rides are first asked for, starting at 0. Entries
            // are never removed, so the map's size is always one past the highest id given.
            // Example: after ids 0 and 1, the next new ride gets 2, and no id is ever given to a
            // second ride.
            id = (long) groupIds.size();
            groupIds.put(ride.getInternalId(), id);
        }
        return id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // There is only child 0, so each child is identified by its group's stable id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Holds because getGroupId ties each id to a ride's internal id, not to its position.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows react through their own views' listeners, not through list selection.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        HistoryHeaderViewHolder holder;
        // A new row is registered with the swipe manager, while a recycled row is rebound to its
        // new position; otherwise the manager would track the row's old position.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.listitem_ride_group, parent, false);
            holder = new HistoryHeaderViewHolder(activity, view);
            view.setTag(holder);
            swipeManager.initialize(view, groupPosition);
        } else {
            holder = (HistoryHeaderViewHolder) view.getTag();
            swipeManager.updateConvertView(view, groupPosition);
        }
        // The layout's root must be a SwipeLayout, because the menu buttons open and close it.
        populateHeader(holder, (SwipeLayout) view, rides.get(groupPosition), isExpanded);
        return view;
    }

    private void populateHeader(HistoryHeaderViewHolder holder, final SwipeLayout swipeLayout, final Ride ride,
                                boolean isExpanded) {
        // The expand arrow points down (90 degrees) while the child row is shown.
        holder.btnToggleRide.setRotation(isExpanded ? 90 : 0);

        TimeRange range = ride.getTimeRange();
        boolean inProgress = rideInProgress(ride);
        // A ride with no start time gets blank date and start fields.
        if (range != null && range.getStart() != null) {
            holder.rideName.setText(DateFormatUtil.dateFormatter(range.getStart().getTime(), "EEE, MMM dd yyyy"));
            holder.rideStartTime.setText(DateFormatUtil.dateFormatter(range.getStart().getTime(), "hh:mm a"));
        } else {
            holder.rideName.setText(R.string.empty_string);
            holder.rideStartTime.setText(R.string.empty_string);
        }
        // A ride being recorded shows no end time.
        if (!inProgress && range != null && range.getEnd() != null) {
            holder.rideEndTime.setText(DateFormatUtil.dateFormatter(range.getEnd().getTime(), "hh:mm a"));
        } else {
            holder.rideEndTime.setText(R.string.empty_string);
        }

        int incidents = ride.getIncidents().size();
        // The incident badge is hidden when the count is zero.
        holder.viewIncidentCount.setVisibility(incidents > 0 ? View.VISIBLE : View.GONE);
        holder.incidentCount.setText(String.valueOf(incidents));

        // the ride being recorded shows its own mark; other rides show the ring until all is up
        holder.uploadProgressIndicatorForCurrentRide.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // The upload ring shows for a finished ride until isUploaded holds.
        holder.uploadProgressIndicator.setVisibility(!inProgress && !isUploaded(ride) ? View.VISIBLE : View.GONE);
        holder.containerShareProgressIndicator.setVisibility(
                shareUploads.containsKey(ride.getInternalId()) ? View.VISIBLE : View.GONE);

        holder.btnShareRideUpload.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        holder.btnShareRideLink.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        // Listeners are set on every bind so a recycled row acts on the ride it now shows.
        // facingOf is called at click time, so the dialog gets the camera chosen at that moment.
        holder.btnShareRideUpload.setOnClickListener(v -> RideUploadDialog.newInstance(ride, facingOf(ride))
                .show(activity.getFragmentManager(), ""));
        holder.btnShareRideLink.setOnClickListener(v -> actions.openRidePage(ride));

        holder.btnOpenMenu.setOnClickListener(v -> swipeLayout.open(true));
        holder.btnCloseMenu.setOnClickListener(v -> swipeLayout.close(true));
        holder.viewOpenRidePage.setOnClickListener(v -> actions.openRidePage(ride));
        holder.viewArchiveRide.setOnClickListener(v -> actions.showArchiveConfirmation(ride));
        holder.viewDeleteRide.setOnClickListener(v -> actions.showDeleteConfirmation(ride));
        holder.viewOpenPopupMenu.setOnClickListener(v -> actions.openPopupMenu(holder.btnOpenPopupMenu, ride));
    }

    /** True when every timelapse segment and every incident of the ride is uploaded. */
    private static boolean isUploaded(Ride ride) {
        // A ride with no segments and no incidents counts as uploaded.
        for (RideSegment segment : ride.getRideSegments()) {
            if (!segment.isUploaded()) {
                return false;
            }
        }
        for (Incident incident : ride.getIncidents()) {
            if (!incident.isUploaded()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView;
        HistoryCompositeViewHolder holder;
        HistoryLocationViewHolder locationHolder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.listitem_ride_child, parent, false);
            // The holder keeps its positions and this adapter; for recycled rows, update refreshes
            // the positions below.
            holder = new HistoryCompositeViewHolder(parent, view, groupPosition, childPosition, this);
            holder.init();
            locationHolder = new HistoryLocationViewHolder(activity, view);
            // the fragment's recycler listener releases the map through the plain tag
            view.setTag(holder.mapVideoViewHolder);
            // The keyed tags let the composite and location holders sit beside the plain tag.
            view.setTag(R.id.tag_history_composite, holder);
            view.setTag(R.id.tag_history_location, locationHolder);
        } else {
            holder = (HistoryCompositeViewHolder) view.getTag(R.id.tag_history_composite);
            locationHolder = (HistoryLocationViewHolder) view.getTag(R.id.tag_history_location);
            holder.update(groupPosition, childPosition);
        }
        Ride ride = rides.get(groupPosition);
        holder.populate(ride);
        String location = locationText(ride);
        locationHolder.rideLocation.setText(location);
        // The location line is hidden when locationText returns an empty string.
        locationHolder.rideLocation.setVisibility(location.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }

    private String locationText(Ride ride) {
        String origin = StringUtils.defaultString(ride.getOriginAddress());
        String destination = StringUtils.defaultString(ride.getDestinationAddress());
        // Examples: origin A with no destination gives A; origin A and destination a give A;
        // origin A and destination B give "A <connector> B"; neither gives an empty string.
        if (origin.isEmpty() || destination.isEmpty() || origin.equalsIgnoreCase(destination)) {
            return origin.isEmpty() ? destination : origin;
        }
        return origin + " " + activity.getString(R.string.history_map_legend_connector) + " " + destination;
    }

    /**
     * Merges the ride's full video for the camera its thumbnail shows if that is not done yet,
     * then plays it in an outside player.
     */
    public void playFullRideVideo(HistoryMapVideoViewHolder viewHolder, int childPosition, final Activity activity) {
        Ride listed = (Ride) getChild(viewHolder.position, childPosition);
        if (listed == null) {
            return;
        }
        // The stored copy is preferred because the listed copy may be out of date, for example
        // after segments were added.
        Ride stored = interactor.rideStore().get(listed.getInternalId());
        Ride ride = stored != null ? stored : listed;
        int facing = facingOf(ride);
        // The path is taken before merging; the player opens it once the merge completes.
        final String path = ride.getRideVideo(facing).getAbsolutePath();
        // The loader view may not exist in this activity; every use checks for null.
        final View loader = activity.findViewById(R.id.container_load_video);
        if (loader != null) {
            loader.setVisibility(View.VISIBLE);
        }
        // Progress values are ignored; only the end of the merge, or its error, matters.
        new RideVideoProcessor(ride, videoProcessor).mergeFullRideVideo(facing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                }, error -> {
                    logger.error("Could not merge the full video of ride " + ride.getInternalId(), error);
                    if (loader != null) {
                        loader.setVisibility(View.GONE);
                    }
                    Toast.makeText(activity, R.string.error_could_not_play_video, Toast.LENGTH_LONG).show();
                }, () -> {
                    if (loader != null) {
                        loader.setVisibility(View.GONE);
                    }
                    actions.showFullscreenVideo(path);
                });
    }

    /** Switches the row's thumbnail to the other camera. */
    public void toggleThumbnail(HistoryMapVideoViewHolder viewHolder, int childPosition) {
        Ride ride = (Ride) getChild(viewHolder.position, childPosition);
        if (ride == null) {
            return;
        }
        // Any camera other than back switches to back, so the value alternates between the two.
        // Example: back switches to front, and front switches back to back.
        int facing = facingOf(ride) == CameraInfo.CAMERA_FACING_BACK
                ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
        // The choice is kept per ride for as long as this adapter lives, so rebinding the row
        // keeps it.
        thumbnailFacing.put(ride.getInternalId(), facing);
        Ride stored = interactor.rideStore().get(ride.getInternalId());
        // The key includes the camera, so the cached image for the old camera is not reused.
        generateThumbnails(viewHolder, stored != null ? stored : ride);
    }

    /** The camera switch shows only when both cameras have a video to show. */
    public void setToggleFacingVisibility(HistoryMapVideoViewHolder viewHolder, Ride ride) {
        // A null ride hides the switch.
        boolean both = ride != null && hasVideo(ride, CameraInfo.CAMERA_FACING_BACK)
                && hasVideo(ride, CameraInfo.CAMERA_FACING_FRONT);
        viewHolder.toggleFacing.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a frame of the ride's video for the chosen camera: the thumbnail file when there is
     * one, else a frame taken from the video (and kept as the thumbnail file). The placeholder
     * stays while there is none.
     */
    public void generateThumbnails(final HistoryMapVideoViewHolder viewHolder, final Ride ride) {
        if (ride == null) {
            return;
        }
        final int facing = facingOf(ride);
        // Tagging the image view with ride and camera lets the checks below tell a stale or cached
        // image apart.
        final String key = ride.getInternalId() + "/" + facing;
        // The play button shows only when this camera's full video exists or can be merged.
        viewHolder.imgPlayVideo.setVisibility(hasVideo(ride, facing) ? View.VISIBLE : View.GONE);
        // The same key with an image still set means the row already shows this frame, so nothing
        // is loaded again.
        if (key.equals(viewHolder.imgRideSummary.getTag()) && viewHolder.imgRideSummary.getDrawable() != null) {
            viewHolder.imgRideSummaryPlaceholder.setVisibility(View.GONE);
            viewHolder.imgRideSummary.setVisibility(View.VISIBLE);
            return;
        }
        // The tag is set before the background load, so a result for a ride the row no longer
        // shows can be spotted and dropped.
        viewHolder.imgRideSummary.setTag(key);
        viewHolder.imgRideSummary.setImageDrawable(null);
        viewHolder.imgRideSummary.setVisibility(View.GONE);
        Observable.fromCallable(() -> loadThumbnail(ride, facing))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // the row may show another ride by now
                    if (bitmap == null || !key.equals(viewHolder.imgRideSummary.getTag())) {
                        return;
                    }
                    viewHolder.imgRideSummary.setImageBitmap(bitmap);
                    viewHolder.imgRideSummary.setVisibility(View.VISIBLE);
                    viewHolder.imgRideSummaryPlaceholder.setVisibility(View.GONE);
                }, error -> logger.error("Could not make the thumbnail of ride " + ride.getInternalId(), error));
    }

    /**
     * Runs on the io scheduler; a null result leaves the placeholder in place.
     */
    private Bitmap loadThumbnail(Ride ride, int facing) {
        File thumbnail = storageManager.getThumbnailFileForRide(ride.getInternalId(), facing);
        // An existing non-empty thumbnail file is decoded, and no video is opened.
        if (StorageManager.fileNotEmpty(thumbnail)) {
            return BitmapFactory.decodeFile(thumbnail.getAbsolutePath());
        }
        String source = videoSource(ride, facing);
        if (source == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                // The frame is saved as a JPEG at quality 85 so the next load reads the file. If
                // the write fails, the failure is logged and the frame is still returned.
                try (OutputStream out = new FileOutputStream(thumbnail)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                } catch (IOException e) {
                    logger.error("Could not write " + thumbnail, e);
                }
            }
            return frame;
        } catch (RuntimeException e) {
            logger.error("Could not read a frame of " + source, e);
            return null;
        } finally {
            try {
                // Released in every case, including when reading fails.
                retriever.release();
            } catch (Exception e) {
                logger.error("Could not release the retriever", e);
            }
        }
    }

    /** The merged full video of that camera, else its first high-def segment on disk, or null. */
    private static String videoSource(Ride ride, int facing) {
        // The merged full video is tried first, then each high-definition segment in order,
        // skipping missing or empty files.
        String fullVideo = ride.getRideVideo(facing).getAbsolutePath();
        if (fullVideo != null && StorageManager.fileNotEmpty(fullVideo)) {
            return fullVideo;
        }
        for (RideSegment segment : ride.getHighDefRideSegments(facing)) {
            String path = segment.getVideoFile().getAbsolutePath();
            if (path != null && StorageManager.fileNotEmpty(path)) {
                return path;
            }
        }
        return null;
    }

    private boolean hasVideo(Ride ride, int facing) {
        // A new processor is built on each call, so the answer reflects the files as they are now.
        RideVideoProcessor processor = new RideVideoProcessor(ride, videoProcessor);
        return processor.fullRideVideoExists(facing) || processor.canMergeFullRideVideo(facing);
    }

    /** The camera chosen for the ride's thumbnail; at first the back one unless only the front has video. */
    private int facingOf(Ride ride) {
        // The user's choice wins. Otherwise, example: no back video but a front one gives front;
        // video on neither camera, or on both, gives back.
        Integer facing = thumbnailFacing.get(ride.getInternalId());
        if (facing != null) {
            return facing;
        }
        if (!hasVideo(ride, CameraInfo.CAMERA_FACING_BACK) && hasVideo(ride, CameraInfo.CAMERA_FACING_FRONT)) {
            return CameraInfo.CAMERA_FACING_FRONT;
        }
        return CameraInfo.CAMERA_FACING_BACK;
    }

    // Swipe menus of the group rows, one open at a time

    @Override
    public void openItem(int position) {
        // Each swipe method below passes the call to the one swipe manager.
        swipeManager.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        swipeManager.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        swipeManager.closeAllItems();
    }

    /** In single mode one entry: the open group position, or -1 when none is open. */
    @Override
    public List<Integer> getOpenItems() {
        return swipeManager.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManager.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        swipeManager.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeManager.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }

    /**
     * The swipe library's manager works on a BaseAdapter that also names the swipe layout: this
     * one stands for the group rows and passes its refreshes on to the expandable adapter.
     */
    private class SwipeRows extends BaseAdapter implements SwipeAdapterInterface, SwipeItemMangerInterface {

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every group row uses the same swipe layout id.
            return R.id.swipe_layout_ride;
        }

        @Override
        public void notifyDataSetChanged() {
            // Sends the swipe manager's refreshes to the expandable adapter so the real list view
            // is redrawn.
            HistoryExpandableAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Positions here are group positions, so the swipe manager's count and ids follow the
            // ride list.
            return getGroupCount();
        }

        @Override
        public Object getItem(int position) {
            return getGroup(position);
        }

        @Override
        public long getItemId(int position) {
            return getGroupId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Always renders the row as collapsed, so the arrow is not rotated in views built
            // here.
            return getGroupView(position, false, convertView, parent);
        }

        @Override
        public void openItem(int position) {
            // These bridge methods call the outer adapter, which calls the same swipe manager, so
            // every route ends in one shared state.
            HistoryExpandableAdapter.this.openItem(position);
        }

        @Override
        public void closeItem(int position) {
            HistoryExpandableAdapter.this.closeItem(position);
        }

        @Override
        public void closeAllExcept(SwipeLayout layout) {
            HistoryExpandableAdapter.this.closeAllExcept(layout);
        }

        @Override
        public void closeAllItems() {
            HistoryExpandableAdapter.this.closeAllItems();
        }

        @Override
        public List<Integer> getOpenItems() {
            return HistoryExpandableAdapter.this.getOpenItems();
        }

        @Override
        public List<SwipeLayout> getOpenLayouts() {
            return HistoryExpandableAdapter.this.getOpenLayouts();
        }

        @Override
        public void removeShownLayouts(SwipeLayout layout) {
            HistoryExpandableAdapter.this.removeShownLayouts(layout);
        }

        @Override
        public boolean isOpen(int position) {
            return HistoryExpandableAdapter.this.isOpen(position);
        }

        @Override
        public Attributes.Mode getMode() {
            return HistoryExpandableAdapter.this.getMode();
        }

        @Override
        public void setMode(Attributes.Mode mode) {
            HistoryExpandableAdapter.this.setMode(mode);
        }
    }
}
