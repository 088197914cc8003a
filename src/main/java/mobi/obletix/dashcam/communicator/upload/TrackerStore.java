package mobi.obletix.dashcam.communicator.upload;

import java.io.File;

/**
 * Keeps the state of file uploads by their storage key, so an upload manager can show progress,
 * skip what is done and resume what is not.
 */
public interface TrackerStore {

    enum State {
        /** Started and not finished; also what an interrupted upload is left in. */
        InProgress,
        Completed,
        Failed
    }

    /**
     * Records that the upload of this file to this key starts (again): no bytes done yet.
     */
    void started(String key, File file, long bytesTotal);

    void progress(String key, long bytesDone, long bytesTotal);

    void completed(String key);

    void failed(String key);

    /**
     * The transfer recorded for this key, or null.
     */
    Transfer get(String key);

    /**
     * Drops every record, as on logout.
     */
    void forgetAll();
}
