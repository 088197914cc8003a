/*
 * Fills the fourteen view fields of RideUploadDialog from an inflated view hierarchy, looking each
 * one up by resource id, and clears them again in unbind. The dialog calls ButterKnife.bind from
 * initializeView on every resume and after each configuration change, so bind runs repeatedly and
 * each run overwrites the fields with views from the current content. The direct assignments
 * compile because the fields are package-private and this class sits in the same package.
 */
package mobi.obletix.dashcam.modules.history;

import android.view.View;

import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;

public class RideUploadDialog$$ViewBinder<T extends RideUploadDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field in that error, so a layout missing any of these ids fails here rather than later with
    // a null field.
    view = finder.findRequiredView(source, R.id.content_upload_ride_video, "field 'viewUploadRideVideo'");
    target.viewUploadRideVideo = view;
    view = finder.findRequiredView(source, R.id.ico_ride_video_editor_close, "field 'btnClose'");
    // Fields typed as a View subclass go through castView, which casts to the field's declared
    // type and names the field if the cast fails; plain View fields are assigned directly.
    target.btnClose = finder.castView(view, R.id.ico_ride_video_editor_close, "field 'btnClose'");
    view = finder.findRequiredView(source, R.id.btn_ride_video_preview, "field 'previewButton'");
    target.previewButton = finder.castView(view, R.id.btn_ride_video_preview, "field 'previewButton'");
    view = finder.findRequiredView(source, R.id.text_ride_video_editor_subtitle, "field 'textTrimVideo'");
    target.textTrimVideo = finder.castView(view, R.id.text_ride_video_editor_subtitle, "field 'textTrimVideo'");
    view = finder.findRequiredView(source, R.id.container_ride_video_editor_slider, "field 'sliderContainer'");
    target.sliderContainer = view;
    view = finder.findRequiredView(source, R.id.ride_video_editor_slider, "field 'slider'");
    // The cast is unchecked for the Integer type argument, which the dialog relies on when it
    // reads the selected min and max values as int.
    target.slider = finder.castView(view, R.id.ride_video_editor_slider, "field 'slider'");
    view = finder.findRequiredView(source, R.id.btn_ride_video_upload_button_loading, "field 'uploadButtonLoading'");
    target.uploadButtonLoading = finder.castView(view, R.id.btn_ride_video_upload_button_loading, "field 'uploadButtonLoading'");
    view = finder.findRequiredView(source, R.id.btn_ride_video_upload_button_share, "field 'uploadButtonShare'");
    target.uploadButtonShare = finder.castView(view, R.id.btn_ride_video_upload_button_share, "field 'uploadButtonShare'");
    view = finder.findRequiredView(source, R.id.ride_video_editor_loading_indicator, "field 'previewLoadingIndicator'");
    target.previewLoadingIndicator = view;
    view = finder.findRequiredView(source, R.id.container_video_editor_loading_indicator, "field 'previewLoadingIndicatorContainer'");
    target.previewLoadingIndicatorContainer = view;
    view = finder.findRequiredView(source, R.id.container_spinner, "field 'spinnerContainer'");
    target.spinnerContainer = view;
    view = finder.findRequiredView(source, R.id.img_please_wait, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.img_please_wait, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.warning_no_video, "field 'warningContainer'");
    target.warningContainer = view;
    view = finder.findRequiredView(source, R.id.btn_close_dialog, "field 'btnCloseDialogOnError'");
    target.btnCloseDialogOnError = view;
  }

  @Override public void unbind(T target) {
    // Nulls every field bound above so the dialog stops holding references to these views.
    target.viewUploadRideVideo = null;
    target.btnClose = null;
    target.previewButton = null;
    target.textTrimVideo = null;
    target.sliderContainer = null;
    target.slider = null;
    target.uploadButtonLoading = null;
    target.uploadButtonShare = null;
    target.previewLoadingIndicator = null;
    target.previewLoadingIndicatorContainer = null;
    target.spinnerContainer = null;
    target.spinner = null;
    target.warningContainer = null;
    target.btnCloseDialogOnError = null;
  }
}
