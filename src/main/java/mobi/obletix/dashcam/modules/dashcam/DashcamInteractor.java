package mobi.obletix.dashcam.modules.dashcam;

import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;
import mobi.obletix.model.Incident;

import rx.Observable;

/** What the dashcam screen shows of the ride and what it can do to it. */
public interface DashcamInteractor {
    RideManufacturer getRideManufacturer();

    boolean rideStarted();

    /** Each incident as it is captured. */
    Observable<Incident> onIncident();

    /** The running ride's elapsed ms, every second. */
    Observable<Long> rideProgress();

    Observable<Integer> currentRideUploadedIncidentsCount();

    Observable<Boolean> currentRideIncidentsUploadInProgress();

    /** Epoch ms when the last incident's window ends (null for none), repeated as it runs. */
    Observable<Long> lastIncidentEndTime();

    /** Battery temperature in °C; negative when unknown. */
    Observable<Float> batteryTemperature();

    /** Captures an incident of this type now; false when refused (no ride, one still open). */
    boolean captureIncident(int type, boolean automatic);

    /** Drops the incident whose window still runs. */
    void cancelIncident();

    /** Whether the recording may take sound (RECORD_AUDIO is granted). */
    boolean hasRecordAudioPermission();
}
