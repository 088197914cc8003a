package mobi.obletix.communicator;

/**
 * The app's link to its backend: one service per part of the API, all on the same context.
 */
public class Communicator {
    private final UserService userService;
    private final RideService rideService;

    public Communicator(ServiceContext context) {
        this.userService = new UserService(context);
        this.rideService = new RideService(context);
    }

    public UserService userService() {
        return userService;
    }

    public RideService rideService() {
        return rideService;
    }
}
