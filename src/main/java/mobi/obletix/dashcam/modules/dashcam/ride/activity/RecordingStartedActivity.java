/*
 * Ticker item that shows when recording started, as a short clock time placed into a localized
 * string resource.
 */
package mobi.obletix.dashcam.modules.dashcam.ride.activity;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

import mobi.obletix.dashcam.R;

/** The ticker's first item: recording started at this time. */
public class RecordingStartedActivity implements RideActivity {
    private final Date startTime;

    public RecordingStartedActivity(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public String describe(Context context) {
        // The time format is built on each call from the default locale, so the line follows the
        // device's current setting.
        return context.getString(R.string.ticker_recording_started,
                DateFormat.getTimeInstance(DateFormat.SHORT).format(startTime));
    }
}
