package mobi.obletix.dashcam.modules.dashcam.ride.activity;

import android.content.Context;

/** An item of the dashcam's ticker: something that happened during the ride. */
public interface RideActivity {
    /** The line the ticker shows. */
    String describe(Context context);
}
