/*
 * Gives the ticker text for a captured incident: a hard brake gets its own string and any other
 * type the generic one, both filled with the elapsed time as DateFormatUtil formats it.
 */
package mobi.obletix.dashcam.modules.dashcam.ride.activity;

import android.content.Context;

import mobi.obletix.common.DateFormatUtil;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractorImpl;

/** A ticker item: an incident of this type was captured this long after the ride started. */
public class IncidentCapturedActivity implements RideActivity {
    /**
     * Time since the ride started, passed unchanged to the formatter.
     */
    private final long elapsedSinceStart;
    private final int type;

    public IncidentCapturedActivity(long elapsedSinceStart, String incidentId, int type) {
        this.elapsedSinceStart = elapsedSinceStart;
        this.type = type;
    }

    @Override
    public String describe(Context context) {
        return context.getString(type == DashcamInteractorImpl.HARD_BRAKE ? R.string.ticker_hard_brake_captured : R.string.ticker_incident_captured,
                DateFormatUtil.timeFormatter(elapsedSinceStart));
    }
}
