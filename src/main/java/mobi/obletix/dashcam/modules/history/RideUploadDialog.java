/*
 * Shows a dialog that lets the user choose a section of a ride's video with a range slider,
 * preview frames at the chosen bounds, and trim that section to play or share it. newInstance
 * stores the ride id and facing as arguments; onCreate reads them back and creates the two State
 * holders for the bounds. onResume builds a fresh interactor and calls initializeView, which binds
 * views, wires listeners and subscriptions, and waits for the video duration before enabling
 * controls. Slider moves become throttled timestamps that drive frame previews; trimming reads the
 * latest bounds; onPause shuts the interactor down.
 */
package mobi.obletix.dashcam.modules.history;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.google.common.base.Optional;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseDialog;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.model.Ride;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Registers itself as the slider's listener, so every position change arrives in
 * onRangeSeekBarValuesChanged.
 */
public class RideUploadDialog extends BaseDialog implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

    /**
     * Window in milliseconds for throttleLast: while dragging, each bound emits only its latest
     * value per 500 ms window, so at most about two frame extractions per second per bound.
     */
    private static final int FRAME_THROTTLE = 500;
    private static final Logger logger = Logger.getLogger();

    private String rideId;
    private int facing;
    private View container;

    @Bind(R.id.content_upload_ride_video) View viewUploadRideVideo;

    /* Ride Video Editor related UI elements */
    @Bind(R.id.ico_ride_video_editor_close) ImageView btnClose;
    @Bind(R.id.btn_ride_video_preview) ImageButton previewButton;
    @Bind(R.id.text_ride_video_editor_subtitle) TextView textTrimVideo;
    @Bind(R.id.container_ride_video_editor_slider) View sliderContainer;
    @Bind(R.id.ride_video_editor_slider) RangeSeekBar<Integer> slider;
    @Bind(R.id.btn_ride_video_upload_button_loading) Button uploadButtonLoading;
    @Bind(R.id.btn_ride_video_upload_button_share) Button uploadButtonShare;
    @Bind(R.id.ride_video_editor_loading_indicator) View previewLoadingIndicator;
    @Bind(R.id.container_video_editor_loading_indicator) View previewLoadingIndicatorContainer;

    /* Spinner related UI elements */
    @Bind(R.id.container_spinner) View spinnerContainer;
    @Bind(R.id.img_please_wait) ImageView spinner;

    /* when the video is empty */
    @Bind(R.id.warning_no_video) View warningContainer;
    @Bind(R.id.btn_close_dialog) View btnCloseDialogOnError;

    /**
     * Latest lower and upper trim bounds in the units of duration; slider changes feed them, the
     * throttled subscriptions turn them into preview frames and doTrim reads their current values.
     */
    private State<Long> lowerValue;
    private State<Long> upperValue;

    @Inject HistoryInteractor historyInteractor;
    /**
     * Created anew in each onResume and shut down in onPause, so it is only meant for use while
     * the dialog is resumed.
     */
    private RideUploadInteractor interactor;
    @Inject RideUploadInteractorsFactory rideInteractorFactory;

    /**
     * Stays null until the interactor reports a positive duration; slider events arriving before
     * that are ignored.
     */
    private Long duration = null;

    private LayoutInflater layoutInflater;
    private ViewGroup rootView;

    static RideUploadDialog newInstance(Ride ride, int facing) {
        RideUploadDialog f = new RideUploadDialog();
        Bundle args = new Bundle();
        // Only the ride's internal id goes into the arguments; onResume later gets the interactor
        // for the ride from this id.
        args.putString("rideId", ride.getInternalId());
        args.putInt("facing", facing);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lowerValue = Observables.create();
        upperValue = Observables.create();
        rideId = getArguments().getString("rideId");
        facing = getArguments().getInt("facing");
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        this.container = container;
        // Inflated without attaching; rootView is kept so views can be bound in initializeView and
        // its first child swapped in onConfigurationChanged.
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_upload_ride_video, container, false);
        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setStyle(STYLE_NO_FRAME, R.style.ObletixDialog);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        interactor = rideInteractorFactory.interactorForRide(rideId, facing);
        initializeView();
    }

    @Override
    public void onPause() {
        super.onPause();
        interactor.shutdown();
    }

    private void initializeView() {
        // Binding happens here rather than in onCreateView so it repeats after
        // onConfigurationChanged replaces the content view.
        ButterKnife.bind(this, rootView);

        btnClose.setOnClickListener(view -> dismiss());
        btnCloseDialogOnError.setOnClickListener(view -> dismiss());

        // Starts in the waiting state: slider and subtitle hidden, loading indicator spinning, and
        // both buttons disabled until bindInteractor learns the duration.
        sliderContainer.setVisibility(View.GONE);
        textTrimVideo.setVisibility(View.GONE);
        previewLoadingIndicatorContainer.setVisibility(View.VISIBLE);
        disableUploadButton();
        disablePreviewButton();
        previewLoadingIndicator.startAnimation(AnimationUtils.loadAnimation(getDialog().getContext(), R.anim.rotate_image));

        slider.setOnRangeSeekBarChangeListener(this);

        // distinctUntilChanged drops repeated bounds and throttleLast keeps only the last value
        // per window; both subscriptions join the shared set so onConfigurationChanged can drop
        // them before rebinding.
        subscriptions.add(lowerValue.$().distinctUntilChanged().throttleLast(FRAME_THROTTLE, TimeUnit.MILLISECONDS).subscribe(this::lowerValueUpdate));
        subscriptions.add(upperValue.$().distinctUntilChanged().throttleLast(FRAME_THROTTLE, TimeUnit.MILLISECONDS).subscribe(this::upperValueUpdate));
        // Without this the slider reports only on release; with it every drag step is reported and
        // the throttle above thins them out.
        slider.setNotifyWhileDragging(true);
        bindInteractor();
    }

    private void bindInteractor() {
        subscriptions.add(interactor.videoDuration().$()
                .subscribe(duration -> {
                    // A positive duration shows the frame at timestamp 0 and, on the main thread,
                    // stores the duration and reveals the slider and buttons; zero or a negative
                    // value means there is no usable video.
                    if (duration > 0) {
                        updatePreviewedFrame(0L);
                        runOnMainThread(() -> {
                            RideUploadDialog.this.duration = duration;
                            enableUploadButton();
                            enablePreviewButton();

                            sliderContainer.setVisibility(View.VISIBLE);
                            textTrimVideo.setVisibility(View.VISIBLE);
                            previewLoadingIndicatorContainer.setVisibility(View.GONE);
                        });
                    } else {
                        // The buttons are still disabled from initializeView, so only the warning
                        // with its close button is offered.
                        viewUploadRideVideo.setClickable(false);
                        runOnMainThread(() -> warningContainer.setVisibility(View.VISIBLE));
                    }
                }, (throwable) -> handleError("Error processing the video", throwable)));
    }


    private void disablePreviewButton() {
        previewButton.setEnabled(false);
        // The listener is removed as well as the button disabled, so no click can start a preview.
        previewButton.setOnClickListener(null);
    }

    private void enablePreviewButton() {
        previewButton.setEnabled(true);
        previewButton.setOnClickListener(this::trimAndPreview);
    }

    /**
     * While loading, the share button is hidden and the loading button stands in its place;
     * enableUploadButton swaps them back.
     */
    private void disableUploadButton() {
        uploadButtonShare.setEnabled(false);
        uploadButtonShare.setOnClickListener(null);

        uploadButtonShare.setVisibility(View.GONE);
        uploadButtonLoading.setVisibility(View.VISIBLE);
        uploadButtonLoading.setEnabled(true);
    }

    private void enableUploadButton() {
        uploadButtonLoading.setEnabled(false);
        uploadButtonLoading.setVisibility(View.GONE);
        uploadButtonLoading.setOnClickListener(null);

        uploadButtonShare.setVisibility(View.VISIBLE);
        uploadButtonShare.setEnabled(true);
        uploadButtonShare.setOnClickListener(this::trimAndShare);
    }

    /**
     * Shows the spinner and disables share and preview while a trim runs so a second trim cannot
     * start; on error both are re-enabled, and on success the callback receives the trimmed file.
     */
    private void doTrim(Action1<File> onSuccess) {
        showWaitScreen();
        uploadButtonShare.setEnabled(false);
        previewButton.setEnabled(false);
        // The bounds are the last values pushed by the slider; observeOn delivers both callbacks
        // on the main thread because they change views.
        interactor.trim(lowerValue.getValue(), upperValue.getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((file) -> {
                    hideWaitScreen();
                    onSuccess.call(file);
                }, throwable -> {
                    hideWaitScreen();
                    uploadButtonShare.setEnabled(true);
                    previewButton.setEnabled(true);
                    handleError("Error processing the video", throwable);
                });
    }

    /**
     * Both trim entry points are synchronized on the dialog instance, so their calls to doTrim run
     * one at a time.
     */
    final synchronized void trimAndShare(View view) {
        doTrim(this::shareVideo);
    }

    final synchronized void trimAndPreview(View view) {
        doTrim(this::playVideo);
    }

    final void playVideo(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = UIHelper.getUri(getActivity(), file.getAbsolutePath());
        // The generic video type lets any installed video player handle the intent.
        intent.setDataAndType(uri, "video/*");
        // startActivity throws when no app can handle the intent; the catch logs the error and
        // shows an alert instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            logger.error("Could not play video 16842794", e);
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ico_not_uploaded_ride)
                    .setNeutralButton("OK", (d, which) -> d.cancel())
                    .setTitle(getActivity().getString(R.string.empty_string))
                    .setMessage(getActivity().getString(R.string.error_could_not_play_video))
                    .setOnCancelListener(null)
                    .create();
            dialog.show();
        }
    }

    final void shareVideo(File file) {
        // Hands the trimmed file and the ride id to historyInteractor, then closes this dialog.
        historyInteractor.shareRideVideo(rideId, file);
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result, whatever its codes, closes the dialog.
        dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Inflates the content layout again for the new configuration and gives it the id the view
        // binder requires, since it is inflated without a parent; it then replaces the first child
        // of rootView.
        View contentRideUpload = getActivity().getLayoutInflater().inflate(R.layout.content_upload_ride_video, null, false);
        contentRideUpload.setId(R.id.content_upload_ride_video);
        rootView.removeViewAt(0);
        rootView.addView(contentRideUpload, 0);

        // re-initializing subscriptions so all variables, related to views are updated
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();

        // slider values are lost when the views are re-bound, so keep them aside
        int max = slider.getSelectedMaxValue();
        int min = slider.getSelectedMinValue();

        // Rebinds views, re-creates the bound subscriptions and subscribes to the video duration
        // again.
        initializeView();

        // restore slider values
        slider.setSelectedMinValue(min);
        slider.setSelectedMaxValue(max);
    }

    /**
     * Both bounds update the same preview image, so whichever throttled value arrives last is the
     * one shown.
     */
    final void lowerValueUpdate(long value) {
        updatePreviewedFrame(value);
    }

    final void upperValueUpdate(long value) {
        updatePreviewedFrame(value);
    }


    private void updatePreviewedFrame(long timeStamp) {
        // Empty frames are dropped, and so are frames arriving after the dialog is gone or hidden;
        // the rest become the preview button's image on the main thread.
        interactor.extractFrame(timeStamp)
                .filter(Optional::isPresent).map(Optional::get)
                .filter(bitmap -> getDialog() != null && getDialog().isShowing())
                .subscribe((frame) -> runOnMainThread(() -> previewButton.setImageDrawable(new BitmapDrawable(getResources(), frame))));
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
        if (duration != null) {
            // Slider values are percentages of duration: with min 25, max 80 and duration 120000,
            // lower becomes 30000 and upper 96000, the cast truncating any fraction.
            lowerValue.onNext((long) (minValue / 100.0 * duration));
            upperValue.onNext((long) (maxValue / 100.0 * duration));
        }
    }

    private void handleError(String presentableMsg, Throwable e) {
        logger.error(presentableMsg, e);
        // The toast uses the application context from FacebookSdk rather than the dialog's
        // context.
        Toast.makeText(FacebookSdk.getApplicationContext(), presentableMsg, Toast.LENGTH_LONG).show();
    }

    private void showWaitScreen() {
        // View changes go through runOnMainThread; hideWaitScreen clears the animation started
        // here.
        runOnMainThread(() -> {
            spinnerContainer.setVisibility(View.VISIBLE);
            spinner.startAnimation(AnimationUtils.loadAnimation(getDialog().getContext(), R.anim.rotate_image));
        });
    }

    private void hideWaitScreen() {
        runOnMainThread(() -> {
            spinnerContainer.setVisibility(View.GONE);
            spinner.clearAnimation();
        });
    }
}
