package mobi.obletix.model;

import java.io.File;

/**
 * A file that belongs to a ride (a segment's video or the merged full video), by absolute path.
 * The path may be null when the ride does not know its media folder.
 */
public class RideResource {

    private final String absolutePath;

    public RideResource(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public File getFile() {
        return absolutePath == null ? null : new File(absolutePath);
    }

    public boolean isFileExists() {
        return absolutePath != null && new File(absolutePath).exists();
    }
}
