/*
 * Creates an upload interactor for a ride id and camera facing.
 */
package mobi.obletix.dashcam.modules.history;

public interface RideUploadInteractorsFactory {
    RideUploadInteractor interactorForRide(String rideId, int facing);
}
