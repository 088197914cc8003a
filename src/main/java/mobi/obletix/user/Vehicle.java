package mobi.obletix.user;

/**
 * The user's vehicle as the backend names it at login.
 */
public class Vehicle {
    public final String vehicleId;

    public Vehicle(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
