package mobi.obletix.common.ffmpeg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.obletix.common.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Runs the ffmpeg program as a process: merges videos (concat demuxer), trims them (-ss/-to),
 * cuts clips and reads a video's streams. Each job runs on an io thread; its progress (0..1) is
 * emitted as ffmpeg reports it, and the observable completes when the output is written.
 */
public class FFmpegVideoProcessor {
    private static final Logger logger = Logger.getLogger();
    private static final Pattern AUDIO_STREAM = Pattern.compile("Audio: .*?, (\\d+) Hz, (mono|stereo)");
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private final Context context;
    private final String binary;

    public FFmpegVideoProcessor(Context context) {
        this.context = context;
        this.binary = findBinary();
    }

    private static String findBinary() {
        for (String path : new String[]{"/usr/bin/ffmpeg", "/usr/local/bin/ffmpeg"}) {
            if (new File(path).canExecute()) {
                return path;
            }
        }
        return "ffmpeg";
    }

    /** Joins the files in order into outPath without re-encoding; they must share codecs. */
    public Observable<Double> concat(List<String> inputs, String outPath) {
        return Observable.defer(() -> {
            final File list;
            try {
                list = File.createTempFile("concat", ".txt", context.getCacheDir());
                try (Writer writer = new FileWriter(list)) {
                    for (String input : inputs) {
                        writer.write("file '" + input.replace("'", "'\\''") + "'\n");
                    }
                }
            } catch (IOException e) {
                return Observable.error(e);
            }
            long total = 0;
            for (String input : inputs) {
                total += durationMs(input);
            }
            return run(total, "-f", "concat", "-safe", "0", "-i", list.getAbsolutePath(), "-c", "copy", outPath)
                    .doOnTerminate(list::delete);
        });
    }

    /** Copies [startMs, endMs] of input into outPath without re-encoding (cuts at key frames). */
    public Observable<Double> trim(String input, long startMs, long endMs, String outPath) {
        return run(endMs - startMs, "-i", input, "-ss", seconds(startMs), "-to", seconds(endMs), "-c", "copy", outPath);
    }

    /** Cuts [startMs, endMs] of input into outPath, encoded again so it starts exactly there. */
    public Observable<Double> cut(String input, long startMs, long endMs, String outPath) {
        return run(endMs - startMs, "-ss", seconds(startMs), "-i", input, "-t", seconds(endMs - startMs), outPath);
    }

    /** Gives the video of input the audio of audioSource, cut to the video's length. */
    public Observable<Double> replaceAudio(String input, String audioSource, int sampleRate, int channels, String outPath) {
        return run(durationMs(input), "-i", input, "-i", audioSource, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channels),
                "-shortest", outPath);
    }

    /** Writes silent audio of the given length and format into an mp4 file. */
    public Observable<Double> silence(long durationMs, int sampleRate, int channels, String outPath) {
        return run(durationMs, "-f", "lavfi", "-i", "anullsrc=r=" + sampleRate + ":cl=" + (channels == 1 ? "mono" : "stereo"),
                "-t", seconds(durationMs), "-c:a", "aac", "-b:a", "32k", outPath);
    }

    /** Writes the frame at atMs as an image (format from outPath's extension). */
    public Observable<Double> frame(String input, long atMs, String outPath) {
        return run(0, "-ss", seconds(atMs), "-i", input, "-frames:v", "1", outPath);
    }

    /** {sampleRate, channels} of the file's first audio stream, or null when it has none. */
    public int[] audioFormat(String input) {
        Matcher m = AUDIO_STREAM.matcher(probe(input));
        if (!m.find()) {
            return null;
        }
        return new int[]{Integer.parseInt(m.group(1)), "mono".equals(m.group(2)) ? 1 : 2};
    }

    /** The file's duration in ms, 0 when ffmpeg can't read it. */
    public long durationMs(String input) {
        Matcher m = DURATION.matcher(probe(input));
        if (!m.find()) {
            return 0;
        }
        String fraction = (m.group(4) + "00").substring(0, 3);
        return ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000
                + Long.parseLong(fraction);
    }

    /** What ffmpeg prints about the input. */
    private String probe(String input) {
        try {
            Process process = new ProcessBuilder(binary, "-hide_banner", "-i", input).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            process.waitFor();
            return out.toString();
        } catch (IOException e) {
            logger.error("Can't run " + binary, e);
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /**
     * Runs ffmpeg with the arguments (the output path last), emitting progress against totalMs,
     * then 1.0; errors with ffmpeg's last lines when it fails.
     */
    Observable<Double> run(final long totalMs, final String... args) {
        return Observable.create((Subscriber<? super Double> subscriber) -> {
            List<String> command = new ArrayList<>(Arrays.asList(binary, "-y", "-nostdin", "-hide_banner",
                    "-loglevel", "error", "-progress", "pipe:1"));
            command.addAll(Arrays.asList(args));
            logger.info("ffmpeg " + command);
            Process process = null;
            try {
                File errors = File.createTempFile("ffmpeg", ".log", context.getCacheDir());
                process = new ProcessBuilder(command).redirectError(errors).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("out_time_ms=") && totalMs > 0 && !subscriber.isUnsubscribed()) {
                            try {
                                // ffmpeg gives microseconds under this name
                                double done = Long.parseLong(line.substring(12).trim()) / 1000.0 / totalMs;
                                subscriber.onNext(Math.max(0, Math.min(1, done)));
                            } catch (NumberFormatException ignored) {
                                // "N/A" before the first frame
                            }
                        }
                    }
                }
                int exit = process.waitFor();
                String log = new String(java.nio.file.Files.readAllBytes(errors.toPath()));
                errors.delete();
                if (exit != 0) {
                    subscriber.onError(new IOException("ffmpeg exited with " + exit + ": " + log.trim()));
                    return;
                }
                subscriber.onNext(1.0);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            } catch (InterruptedException e) {
                process.destroy();
                Thread.currentThread().interrupt();
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
