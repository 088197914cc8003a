/*
 * Runs uploads one at a time. upload() pushes a request onto a PublishSubject, and the single
 * chain subscribed in the constructor takes requests in order through concatMap, so the next AWS
 * upload starts only after the previous one ends. Each request carries its own ReplaySubject,
 * which gets that upload's progress, completion or error. That subject is what the caller
 * receives, so a late subscriber still sees every value.
 */
package mobi.obletix.dashcam.communicator.upload;

import com.google.common.base.Optional;

import java.io.File;

import mobi.obletix.common.Logger;
import mobi.obletix.communicator.aws.AwsConnector;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

/**
 * Hands queued files to the AWS connector one after another. A failed upload is reported to its
 * caller and the queue goes on with the next one.
 */
public class UploadManagerImpl implements UploadManager {
    private static final Logger logger = Logger.getLogger();

    private final AwsConnector awsConnector;
    private final PublishSubject<Upload> queue = PublishSubject.create();

    private static class Upload {
        final String key;
        final File file;
        final ReplaySubject<Double> progress = ReplaySubject.create();

        Upload(String key, File file) {
            this.key = key;
            this.file = file;
        }
    }

    public UploadManagerImpl(AwsConnector awsConnector) {
        this.awsConnector = awsConnector;
        // Buffers requests while an upload runs, because concatMap takes the next one only when
        // the current one has ended.
        queue.onBackpressureBuffer()
                .concatMap(upload -> {
                    logger.info("Uploading " + upload.file.getName() + " as " + upload.key);
                    return awsConnector.upload(upload.key, upload.file)
                            .doOnNext(upload.progress::onNext)
                            .doOnCompleted(upload.progress::onCompleted)
                            .doOnError(e -> {
                                logger.warn("Upload of " + upload.key + " failed: " + e);
                                upload.progress.onError(e);
                            })
                            .ignoreElements()
                            .onErrorResumeNext(Observable.empty());
                })
                .subscribe();
    }

    @Override
    public synchronized Observable<Double> upload(String key, File file) {
        final Upload upload = new Upload(key, file);
        queue.onNext(upload);
        return upload.progress.asObservable();
    }

    @Override
    public Observable<Optional<String>> cognitoId() {
        return awsConnector.cognitoId();
    }
}
