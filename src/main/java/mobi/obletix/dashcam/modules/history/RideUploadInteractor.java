/*
 * Defines the operations for preparing a ride video for upload: extracting a frame at a position,
 * trimming between a start and an end, observing the video duration, and shutting down.
 */
package mobi.obletix.dashcam.modules.history;

import android.graphics.Bitmap;

import com.google.common.base.Optional;

import java.io.File;

import mobi.obletix.common.StateView;

import rx.Observable;

public interface RideUploadInteractor {
    public Observable<Optional<Bitmap>> extractFrame(long position);

    public Observable<File> trim(Long start, Long end);

    public StateView<Long> videoDuration();

    public void shutdown();
}
