package mobi.obletix.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;

/** Makes still images out of videos. */
public class ImageProcessor {
    private static final Logger logger = Logger.getLogger();

    public ImageProcessor() {
    }

    /**
     * Writes the frame at atMs of the video as a JPEG thumbnail. The platform's
     * MediaMetadataRetriever is asked first; when it gives no frame, the video processor (ffmpeg)
     * extracts it.
     * Completes when the file is written.
     */
    public Observable<File> createThumbnail(File video, long atMs, File thumbnail, VideoProcessor videoProcessor) {
        return Observable.defer(() -> {
            Bitmap frame = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(video.getAbsolutePath());
                frame = retriever.getFrameAtTime(atMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                logger.warn("No frame from MediaMetadataRetriever for " + video, e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing left to free
                }
            }
            if (frame != null) {
                try (OutputStream out = new FileOutputStream(thumbnail)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    return Observable.just(thumbnail);
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
            return videoProcessor.extractFrame(video, atMs, thumbnail)
                    .ignoreElements().map(d -> thumbnail)
                    .concatWith(Observable.just(thumbnail));
        });
    }
}
