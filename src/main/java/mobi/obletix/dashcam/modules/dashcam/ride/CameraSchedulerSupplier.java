package mobi.obletix.dashcam.modules.dashcam.ride;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The one thread that camera work (open, record, switch, close) runs on, so those steps never
 * overlap and never block the UI.
 */
public class CameraSchedulerSupplier {
    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    public Scheduler camera() {
        return scheduler;
    }
}
