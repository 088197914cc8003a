package mobi.obletix.common.video;

/** A recorded video file and the wall-clock time span it covers, in milliseconds. */
public class VideoSegment {
    private final String path;
    private final long startMs;
    private final long endMs;

    public VideoSegment(String path, long startMs, long endMs) {
        this.path = path;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public String getPath() {
        return path;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    @Override
    public String toString() {
        return "VideoSegment{" + path + " " + startMs + "-" + endMs + "}";
    }
}
