package mobi.obletix.common;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.obletix.common.ffmpeg.FFmpegVideoProcessor;
import mobi.obletix.common.video.VideoSegment;

import rx.Observable;

/**
 * The app's video work on top of ffmpeg: merging a ride's segments into one video, trimming a
 * video, and cutting a clip of a time range out of the segments that cover it.
 * <p>
 * Segments recorded muted have no audio track, and the concat demuxer can only join files with
 * the same streams; so when a ride mixes both, the muted ones get the silence video's audio
 * first.
 */
public class VideoProcessor {
    private static final Logger logger = Logger.getLogger();

    private final Context context;
    private final File silenceVideo;
    private final FFmpegVideoProcessor ffmpeg;

    public VideoProcessor(Context context, File silenceVideo, FFmpegVideoProcessor ffmpeg) {
        this.context = context;
        this.silenceVideo = silenceVideo;
        this.ffmpeg = ffmpeg;
    }

    /** Joins the segments in order into outPath; emits the progress (0..1). */
    public Observable<Double> mergeVideoFiles(List<VideoSegment> segments, String outPath, String rideInternalId) {
        return Observable.defer(() -> {
            if (segments.isEmpty()) {
                return Observable.error(new IllegalArgumentException("No segments to merge"));
            }
            List<int[]> formats = new ArrayList<>();
            int[] audio = null;
            long longestMuted = 0;
            for (VideoSegment segment : segments) {
                int[] format = ffmpeg.audioFormat(segment.getPath());
                formats.add(format);
                if (format != null && audio == null) {
                    audio = format;
                } else if (format == null) {
                    longestMuted = Math.max(longestMuted, ffmpeg.durationMs(segment.getPath()));
                }
            }
            if (audio == null || longestMuted == 0) {
                // all with audio or all muted: the streams match
                return ffmpeg.concat(paths(segments), outPath);
            }
            logger.info("Padding muted segments of ride " + rideInternalId + " with silence");
            Observable<Double> work = silenceOfAtLeast(longestMuted, audio);
            final List<String> inputs = new ArrayList<>();
            final List<File> padded = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                String path = segments.get(i).getPath();
                if (formats.get(i) != null) {
                    inputs.add(path);
                } else {
                    File pad = new File(context.getCacheDir(), "padded-" + rideInternalId + "-" + i + ".mp4");
                    padded.add(pad);
                    inputs.add(pad.getAbsolutePath());
                    work = work.concatWith(ffmpeg.replaceAudio(path, silenceVideo.getAbsolutePath(),
                            audio[0], audio[1], pad.getAbsolutePath()).ignoreElements());
                }
            }
            return work.ignoreElements()
                    .concatWith(ffmpeg.concat(inputs, outPath))
                    .doOnTerminate(() -> {
                        for (File pad : padded) {
                            pad.delete();
                        }
                    });
        });
    }

    /** Copies [startMs, endMs] (from the video's start) of in into outPath; completes when done. */
    public Observable<?> trim(File in, Long startMs, Long endMs, String outPath) {
        return ffmpeg.trim(in.getAbsolutePath(), startMs, endMs, outPath);
    }

    /**
     * Cuts the wall-clock range [startMs, endMs] out of the segments that cover it into outPath;
     * the parts of several segments are joined. Errors when no segment covers the range.
     */
    public Observable<Double> cutClip(List<VideoSegment> segments, long startMs, long endMs, String outPath) {
        return Observable.defer(() -> {
            List<VideoSegment> parts = new ArrayList<>();
            for (VideoSegment segment : segments) {
                long from = Math.max(startMs, segment.getStartMs());
                long to = Math.min(endMs, segment.getEndMs());
                if (to > from) {
                    parts.add(new VideoSegment(segment.getPath(), from - segment.getStartMs(), to - segment.getStartMs()));
                }
            }
            if (parts.isEmpty()) {
                return Observable.error(new IllegalArgumentException("No segment covers " + startMs + "-" + endMs));
            }
            if (parts.size() == 1) {
                VideoSegment part = parts.get(0);
                return ffmpeg.cut(part.getPath(), part.getStartMs(), part.getEndMs(), outPath);
            }
            Observable<Double> work = Observable.empty();
            final List<String> files = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                VideoSegment part = parts.get(i);
                String file = new File(context.getCacheDir(), "part-" + i + "-" + new File(outPath).getName()).getAbsolutePath();
                files.add(file);
                work = work.concatWith(ffmpeg.cut(part.getPath(), part.getStartMs(), part.getEndMs(), file).ignoreElements());
            }
            return work.concatWith(ffmpeg.concat(files, outPath))
                    .doOnTerminate(() -> {
                        for (String file : files) {
                            new File(file).delete();
                        }
                    });
        });
    }

    /** Writes the frame at atMs of the video into an image file; completes when done. */
    public Observable<Double> extractFrame(File video, long atMs, File image) {
        return ffmpeg.frame(video.getAbsolutePath(), atMs, image.getAbsolutePath());
    }

    /** Makes the silence video when it's missing or shorter than needed. */
    private Observable<Double> silenceOfAtLeast(long durationMs, int[] audioFormat) {
        if (silenceVideo.exists() && ffmpeg.durationMs(silenceVideo.getAbsolutePath()) >= durationMs) {
            return Observable.empty();
        }
        return ffmpeg.silence(durationMs, audioFormat[0], audioFormat[1], silenceVideo.getAbsolutePath());
    }

    private static List<String> paths(List<VideoSegment> segments) {
        List<String> paths = new ArrayList<>();
        for (VideoSegment segment : segments) {
            paths.add(segment.getPath());
        }
        return paths;
    }
}
