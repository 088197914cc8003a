package mobi.obletix.dashcam.communicator.upload;

import com.google.common.base.Optional;

import java.io.File;

import mobi.obletix.common.Logger;
import mobi.obletix.user.SessionManager.Session;

import rx.Observable;

/**
 * Uploads the app's log files under "logs/" of the user's folder each time a user signs in (or a
 * kept session comes back at start), once the user's Cognito identity is known. The file being
 * written is sent as far as it goes, and again next time.
 */
public class LogsUploadManager {
    private static final Logger logger = Logger.getLogger();

    private final UploadManager uploader;
    private final File logsDir;

    public LogsUploadManager(UploadManager uploader, File logsDir, Observable<Optional<Session>> activeSession) {
        this.uploader = uploader;
        this.logsDir = logsDir;
        Observable.combineLatest(activeSession.map(Optional::isPresent), uploader.cognitoId().map(Optional::isPresent),
                (signedIn, identified) -> signedIn && identified)
                .distinctUntilChanged()
                .filter(signedIn -> signedIn)
                .subscribe(signedIn -> uploadLogs(), e -> logger.error("Session signal failed", e));
    }

    private void uploadLogs() {
        final File[] files = logsDir.listFiles(File::isFile);
        if (files == null) return;
        for (File file : files) {
            uploader.upload("logs/" + file.getName(), file)
                    .subscribe(part -> {}, e -> logger.warn("Log " + file.getName() + " not uploaded: " + e));
        }
    }
}
