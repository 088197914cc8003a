package mobi.obletix.camera;

import java.io.File;

/**
 * Records one camera's video into files, one file per prepare/start/stop round. Calls are queued
 * and run in order; results come back through the {@link Observer}.
 */
public interface NxRecorder {

    enum State {INITIALIZED, PREPARED, STARTED, STOPPED, RELEASED}

    interface Observer {
        /** A recorded file was closed and is ready. */
        void onRecorderVideoReady(int nxId, String path);

        /** The recorder failed and was dropped; throwable may be null. */
        void onRecorderErrorDetected(int nxId, String msg, Throwable throwable);
    }

    int getNxId();

    int getFacing();

    void prepare(File outputFile);

    void start();

    void stop();

    void release();
}
