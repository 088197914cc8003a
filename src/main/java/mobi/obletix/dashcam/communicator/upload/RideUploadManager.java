package mobi.obletix.dashcam.communicator.upload;

import com.google.common.base.Optional;

import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.user.SessionManager.Session;

import rx.Observable;

/**
 * Uploads the user's rides: each finished ride's segments and each incident, over Wi-Fi, and
 * reports them to the backend.
 */
public interface RideUploadManager {
    /** Uploads the incident's clip as soon as it can (even while its ride goes on). */
    void queueIncident(Incident incident);

    /** Each incident once its clip is uploaded and reported. */
    Observable<Incident> uploadedIncidents();

    /** True while incidents wait for their upload, replaying the current value. */
    Observable<Boolean> incidentsUploadInProgress();

    /** The ride each time another of its segments is uploaded and reported. */
    Observable<Ride> uploadedRides();

    /**
     * Reports the ride to the backend when it has no id there yet (with the user's Cognito id),
     * stores it with that id, and emits it.
     */
    Observable<Ride> reportRide(Ride ride);

    /** The session the uploads run for; the backend's ride calls go with its voucher. */
    Optional<Session> session();

    /** The Cognito identity the uploads go under, absent while nobody is signed in. */
    Observable<Optional<String>> cognitoId();
}
