/*
 * Builds RideUploadInteractorImpl instances from shared collaborators, looking up the ride by id
 * on each call.
 */
package mobi.obletix.dashcam.modules.history;

import mobi.obletix.common.VideoProcessor;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.model.store.RideStore;

public class RideUploadInteractorsFactoryImpl implements RideUploadInteractorsFactory {
    private final RideStore rideStore;
    private final VideoProcessor videoProcessor;
    private final StorageManager storageManager;

    public RideUploadInteractorsFactoryImpl(final RideStore rideStore,
                                            final VideoProcessor videoProcessor, final StorageManager storageManager) {
        this.rideStore = rideStore;
        this.videoProcessor = videoProcessor;
        this.storageManager = storageManager;
    }

    @Override
    public RideUploadInteractor interactorForRide(final String rideId, int facing) {
        // Each call returns a new interactor. That interactor starts its merge at once and holds
        // its own retriever, which only its own shutdown releases.
        return new RideUploadInteractorImpl(rideStore.get(rideId), videoProcessor, storageManager, facing);
    }
}
