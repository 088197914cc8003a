package mobi.obletix.model.store;

import java.util.List;

import mobi.obletix.model.Incident;

import rx.Observable;

/**
 * Stored incidents of all rides.
 */
public interface IncidentStore {

    /**
     * Inserts or updates the incident, then emits it on {@link #updatedIncident()}.
     */
    void save(Incident incident);

    /**
     * The incidents of one ride, in ride time order.
     */
    List<Incident> forRide(String internalRideId);

    /**
     * Every incident saved from now on.
     */
    Observable<Incident> updatedIncident();
}
