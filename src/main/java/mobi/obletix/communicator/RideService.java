package mobi.obletix.communicator;

/**
 * The backend's ride calls.
 */
public class RideService extends Service {

    public RideService(ServiceContext context) {
        super(context);
    }
}
