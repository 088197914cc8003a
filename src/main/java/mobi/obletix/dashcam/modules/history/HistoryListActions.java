/*
 * Builds and handles the per-ride actions of the ride history list: a popup menu, confirmation
 * dialogs, a debug statistics dialog, the ride page, video playback and sharing. The popup menu is
 * the entry point; its click listener routes each item to one private or public action method, all
 * bound to the ride passed to openPopupMenu. The held activity supplies dialogs, resources and
 * intent launches. Archive and delete are handed to the list view. The shared preferences are only
 * written, to record that the archive confirmation was answered.
 */
package mobi.obletix.dashcam.modules.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.obletix.common.DateFormatUtil;
import mobi.obletix.common.Logger;
import mobi.obletix.common.analytics.Analytics;
import mobi.obletix.common.util.BundleUtils;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.model.Ride;
import mobi.obletix.model.RideSegment;

public class HistoryListActions
{
    private static final Logger logger = Logger.getLogger();

    /**
     * List view that carries out archive and delete; this class only asks the user first.
     */
    private HistoryListView listView;
    private FragmentActivity activity;
    /**
     * Written only by archiveConfirmed, after the archive dialog is answered.
     */
    private SharedPreferences sharedPreferences;

    public HistoryListActions(FragmentActivity activity,HistoryListView listView, SharedPreferences sharedPreferences)
    {
        this.activity = activity;
        this.listView = listView;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Builds the menu fresh on each call, so item visibility and titles reflect the ride's files
     * at the moment the menu opens.
     */
    public void openPopupMenu(View view, final Ride ride)
    {
        PopupMenu popupMenu = new PopupMenu(activity, view);

        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_ride, popupMenu.getMenu());

        boolean isBackSharable = isSharable(ride, CameraInfo.CAMERA_FACING_BACK);
        boolean isFrontSharable = isSharable(ride, CameraInfo.CAMERA_FACING_FRONT);

        MenuItem menuItemBackShare = popupMenu.getMenu().findItem(R.id.popupmenu_share_back);
        MenuItem menuItemFrontShare = popupMenu.getMenu().findItem(R.id.popupmenu_share_front);

        // The statistics item is shown only in a debug build of the app and hidden otherwise.
        boolean debugApp = BundleUtils.isDebugApp(activity);
        popupMenu.getMenu().findItem(R.id.popupmenu_stats).setVisible(debugApp);

        menuItemBackShare.setVisible(isBackSharable);
        menuItemFrontShare.setVisible(isFrontSharable);

        // When exactly one camera side can be shared, its item gets the plain share title, because
        // no second item needs telling apart. When both can be shared, each keeps its
        // side-specific title. When neither can, both items stay hidden.
        if (isBackSharable && !isFrontSharable)
        {
            menuItemBackShare.setTitle(R.string.menu_ride_share);
        } else if (!isBackSharable && isFrontSharable)
        {
            menuItemFrontShare.setTitle(R.string.menu_ride_share);
        }

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId())
            {
            case R.id.popupmenu_open_ride:
                openRidePage(ride);
                break;
            case R.id.popupmenu_stats:
                showRideStats(ride);
                break;
            case R.id.popupmenu_archive:
                showArchiveConfirmation(ride);
                break;
            case R.id.popupmenu_delete:
                showDeleteConfirmation(ride);
                break;
            case R.id.popupmenu_share_back:
                openUploadRideDialog(ride, CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.popupmenu_share_front:
                openUploadRideDialog(ride, CameraInfo.CAMERA_FACING_FRONT);
                break;
            }
            // Returning true marks every click as handled, including ids that match no case.
            return true;
        });

        popupMenu.show();
    }

    /**
     * Returns true as soon as the complete ride video for this camera side exists. Otherwise it
     * needs at least one high-definition segment and a file for every one of them. Example: no
     * full video and segments a (present) and b (missing) gives false; no full video and no
     * segments also gives false.
     */
    private boolean isSharable(Ride ride, int facing)
    {
        boolean rideVideoExists = ride.getRideVideo(facing).isFileExists();
        if (!rideVideoExists)
        {
            // check if ride segments exists
            List<RideSegment> rideSegments = ride.getHighDefRideSegments(facing);
            if (rideSegments.isEmpty())
            {
                return false;
            }
            for (RideSegment segment : rideSegments)
            {
                boolean exists = segment.getVideoFile().isFileExists();
                if (!exists)
                    return false;
            }
        }
        return true;
    }

    private void openUploadRideDialog(Ride ride, int cameraFacing)
    {
        RideUploadDialog rideUploadDialog = RideUploadDialog.newInstance(ride, cameraFacing);
        // An empty tag is passed; the dialog is never looked up by tag here.
        rideUploadDialog.show(activity.getFragmentManager(), "");
    }

    /**
     * Debug dialog titled with the internal id, whose body is the text built by extractStats.
     */
    private void showRideStats(Ride ride)
    {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                                            .setIcon(R.drawable.ico_not_uploaded_ride)
                                            .setNeutralButton("OK", (dialog1, which) -> {
                                                // Do nothing but close the dialog

                                                dialog1.cancel();
                                            })
                                            .setTitle(ride.getInternalId())
                                            .setMessage(extractStats(ride))
                                            .setOnCancelListener(null)
                                            .create();


        dialog.show();

        // The message view is looked up after show(), once the dialog has created its content, and
        // its text is shrunk so long statistics lines fit.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextSize(11.0f);
    }

    /**
     * String.format is called without a locale, so the lint warning for the default locale is
     * suppressed.
     */
    @SuppressLint("DefaultLocale")
    private String extractStats(Ride ride)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);

        out.println("internal id: " + ride.getInternalId());
        out.println("external id: " + ride.getId());
        out.println("user id: " + ride.getUserId());
        out.println("cognito id: " + ride.getCognitoId());
        String bucketName = "example-upload-bucket";
        String region = "us-west-2";
        // The link is built from a fixed region, a bucket name, the ride's cognito id and its
        // external id, pointing at the ride's upload folder in the storage console.
        out.println(String.format("browse: https://console.aws.amazon.com/s3/home?region=%s#&bucket=%s&prefix=cognitoId/%s/ride/%s/", region, bucketName, ride.getCognitoId(), ride.getId()));

        List<RideSegment> rideSegments;

        // TIMELAPSE
        rideSegments = new ArrayList<>(ride.getRideSegments());
        if (!rideSegments.isEmpty())
        {
            // Orders segments by video file name, so the printed list follows name order rather
            // than the order the ride stores them in.
            Collections.sort(rideSegments, (lhs, rhs) -> {
                return lhs.getVideoFile().getFile().getName().compareTo(rhs.getVideoFile().getFile().getName());
            });

            // Two blank lines separate each section from the text above it.
            out.println();
            out.println();

            out.println("Timelapse Ride Segments");
            out.println("=======================");

            // Numbering starts at 0 in each section.
            int i = 0;
            for (RideSegment rideSegment : rideSegments)
            {
                File file = rideSegment.getVideoFile().getFile();

                // Size is whole kilobytes from integer division: 1536 bytes prints "1KB" and
                // anything under 1024 bytes prints "0KB". A file that is not on disk prints
                // "missing". Timelapse lines also show the upload state.
                out.println(String.format("%d) %s: %s, %s, %s", i, file.getName(), rideSegment.getFacing() == CameraInfo.CAMERA_FACING_BACK ? "Back" : "Front", rideSegment.isUploaded() ? "uploaded" : "not uploaded", file.exists() ? file.length() / 1024 + "KB" : "missing"));
                i++;
            }
        }
        // FULL HD
        rideSegments = new ArrayList<>(ride.getAllHighDefRideSegments());
        if (!rideSegments.isEmpty())
        {
            Collections.sort(rideSegments, (lhs, rhs) -> {
                return lhs.getVideoFile().getFile().getName().compareTo(rhs.getVideoFile().getFile().getName());
            });

            out.println();
            out.println();

            out.println("Full HD Ride Segments");
            out.println("=====================");

            int i = 0;
            for (RideSegment rideSegment : rideSegments)
            {
                File file = rideSegment.getVideoFile().getFile();

                // Full HD lines use the same format as timelapse lines, but without the upload
                // state.
                out.println(String.format("%d) %s: %s, %s", i, file.getName(), rideSegment.getFacing() == CameraInfo.CAMERA_FACING_BACK ? "Back" : "Front", file.exists() ? file.length() / 1024 + "KB" : "missing"));
                i++;
            }
        }

        // Nothing is read until both sections are written, so the returned text holds the whole
        // report; with no segments it holds only the id lines and the link.
        stringWriter.flush();

        return stringWriter.toString();
    }

    public void showArchiveConfirmation(final Ride ride)
    {
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.archive_ride))
                .setMessage(activity.getString(R.string.confirm_archive_ride))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // The answer is recorded before the archive is requested, and "no" records
                        // it as well, so any answer counts as done.
                        archiveConfirmed();
                        archiveRide(ride);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        archiveConfirmed();
                    }
                }).show();
    }

    public void archiveRide(final Ride ride)
    {
        listView.archiveRide(ride);
    }

    public void showDeleteConfirmation(final Ride ride)
    {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.delete_ride))
                .setMessage(activity.getString(R.string.confirm_delete_ride))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        deleteRide(ride);
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    public void deleteRide(final Ride ride)
    {
        listView.deleteRide(ride);
    }

    /**
     * Passes the external ride id and a ready-made share sentence to the ride page. The slide-in
     * animation is applied to the opening page and none to the page being left.
     */
    public void openRidePage(Ride ride)
    {
        final Intent rideViewerIntent = new Intent(activity, OpenRidePageActivity.class);
        rideViewerIntent.putExtra(OpenRidePageActivity.RIDE_ID, ride.getId());
        rideViewerIntent.putExtra(OpenRidePageActivity.SHARE_TEXT, getShareText(activity, ride));

        activity.startActivity(rideViewerIntent);
        activity.overridePendingTransition(R.anim.activity_slide_in_rtl, 0);

    }

    public void showFullscreenVideo(String path)
    {
        logger.debug("Play path " + path);
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = UIHelper.getUri(activity, path);
        i.setDataAndType(uri, "video/*");
        // Any exception from launching the viewer, such as no app handling the video type, is
        // logged and turned into an error dialog instead of propagating.
        try
        {
            activity.startActivity(i);
        } catch (Exception e)
        {
            logger.error("Could not play video " + path, e);

            AlertDialog dialog = new AlertDialog.Builder(activity)
                                                .setIcon(R.drawable.ico_not_uploaded_ride)
                                                .setNeutralButton("OK", (dialog1, which) -> {
                                                    // Do nothing but close the dialog
                                                    dialog1.cancel();
                                                })
                                                .setTitle(activity.getString(R.string.empty_string))
                                                .setMessage(activity.getString(R.string.error_could_not_play_video))
                                                .setOnCancelListener(null)
                                                .create();


            dialog.show();
        }
    }

    /**
     * Builds a sentence that starts with the "check out ride" text. A missing origin or
     * destination becomes an empty string, so the comparisons below never see null.
     */
    private String getShareText(Context context, Ride ride)
    {
        Resources resources = context.getResources();
        StringBuffer sb = new StringBuffer(resources.getString(R.string.checkout_ride));
        String start = "";
        String end = "";
        if (ride.getOriginAddress() != null)
        {
            start = ride.getOriginAddress();
        }
        if (ride.getDestinationAddress() != null)
        {
            end = ride.getDestinationAddress();
        }
        // Place wording is added only when a destination is known. A destination equal to the
        // origin, ignoring case, reads as a ride "in" that place; otherwise it reads as a ride
        // "to" it. Example: origin "Main St" and destination "main st" choose the "in" wording. A
        // trailing space is added after the place.
        if (end.length() > 0)
        {
            if (end.equalsIgnoreCase(start))
            {
                sb.append(resources.getString(R.string.ride_in));
            } else
            {
                sb.append(resources.getString(R.string.ride_to));
            }

            sb.append(end);
            sb.append(" ");
        }
        // The date part is added only when both the time range and its start are present, using a
        // 12-hour time with AM/PM.
        if (ride.getTimeRange() != null && ride.getTimeRange().getStart() != null)
        {
            sb.append(resources.getString(R.string.ride_on));
            sb.append(DateFormatUtil.dateFormatter(ride.getTimeRange().getStart().getTime(), "MMM dd yyyy hh:mm a"));
        }
        return sb.toString();
    }

    /**
     * Sends the given file, typed as MP4 video, through a system chooser with the "share via"
     * title. The share is counted in analytics just before the chooser is launched, with request
     * code 0.
     */
    public void shareIncident(File waterMarkFile)
    {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        Uri uri = UIHelper.getUri(activity, waterMarkFile.getAbsolutePath());
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("video/mp4");

        Intent chooser = Intent.createChooser(share, activity.getResources().getText(R.string.share_via));
        Analytics.trackShareIncident();
        activity.startActivityForResult(chooser, 0);

    }

    private void archiveConfirmed()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("archive_confirmation_done", true);
        // commit() writes the flag synchronously on the calling thread before returning.
        editor.commit();
    }


}
