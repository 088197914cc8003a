package mobi.obletix.model;

import java.util.Date;

/**
 * Start and end of a ride or a ride segment. The end is null while the ride is recording.
 * Not a table of its own: the owning entity stores both dates in its own columns.
 */
public class TimeRange {

    private Date start;
    private Date end;

    public TimeRange() {
    }

    public TimeRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
