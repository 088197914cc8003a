package mobi.obletix.dashcam.modules.history;

import java.io.File;

import mobi.obletix.dashcam.modules.model.RideShareUploadProgress;
import mobi.obletix.model.Ride;
import mobi.obletix.model.store.IncidentStore;
import mobi.obletix.model.store.RideStore;

import rx.Observable;

/**
 * The ride history's work: the stored rides and incidents, archiving, deleting and sharing rides,
 * and the progress of their uploads.
 */
public interface HistoryInteractor {
    /** A ride each time another of its segments is uploaded. */
    Observable<Ride> uploadedRides();

    /** The progress of each shared video's upload, until done. */
    Observable<RideShareUploadProgress> uploadedShareRides();

    RideStore rideStore();

    IncidentStore incidentStore();

    /** The stored ride, read off the main thread. */
    Observable<Ride> loadSingleRide(String internalId);

    /** Archives the ride at the backend, then removes it and its files here. Completes empty. */
    Observable<Void> archiveRide(String internalId);

    /** Deletes the ride at the backend, then removes it and its files here. Completes empty. */
    Observable<Void> deleteRide(String internalId);

    /** Uploads the trimmed video of the ride and shares it through the backend. */
    void shareRideVideo(String internalId, File trimmedFile);
}
