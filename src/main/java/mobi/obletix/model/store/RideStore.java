package mobi.obletix.model.store;

import java.util.List;

import mobi.obletix.model.Ride;

import rx.Observable;

/**
 * Stored rides with their segments and GPS signals (incidents go through IncidentStore).
 */
public interface RideStore {

    /**
     * The ride with this internal id, or null. Synchronous.
     */
    Ride get(String internalId);

    /**
     * All rides, newest first.
     */
    List<Ride> getAll();

    /**
     * Inserts or updates the ride with its segments and new GPS signals, then emits it on
     * {@link #updatedRide()}.
     */
    void save(Ride ride);

    /**
     * Removes the ride with its segments, GPS signals and incidents. Files are left on disk.
     */
    void delete(Ride ride);

    /**
     * Every ride saved from now on.
     */
    Observable<Ride> updatedRide();
}
