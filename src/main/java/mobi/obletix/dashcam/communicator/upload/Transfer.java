/*
 * Holds one row of the TRANSFER table as a plain mutable bean. TransferDao fills it from a cursor,
 * either through the full constructor or through the setters, and reads its getters back into
 * statements. The state is kept here as the TrackerStore enum and stored by the DAO as its name.
 */
package mobi.obletix.dashcam.communicator.upload;

/**
 * Entity mapped to table "TRANSFER" of the tracker store: one upload of a file to a storage key.
 */
public class Transfer {

    /**
     * Row id given by the database. It is null until the row is inserted, when
     * TransferDao.updateKeyAfterInsert sets it; a null id leaves the choice of id to
     * AUTOINCREMENT.
     */
    private Long localId;
    /** Not-null value. */
    private String key;
    /** Not-null value. */
    private String filePath;
    /**
     * The two progress counters are stored as they are given; for example, 512 done of 2048 total
     * is a quarter sent.
     */
    private long bytesDone;
    private long bytesTotal;
    /** Not-null value. */
    private TrackerStore.State state;

    public Transfer() {
    }

    public Transfer(Long localId, String key, String filePath, long bytesDone, long bytesTotal, TrackerStore.State state) {
        this.localId = localId;
        this.key = key;
        this.filePath = filePath;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
        this.state = state;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getBytesDone() {
        return bytesDone;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public void setBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
    }

    public TrackerStore.State getState() {
        return state;
    }

    public void setState(TrackerStore.State state) {
        this.state = state;
    }

    /**
     * Only Completed counts, so an upload left InProgress by an interruption, or one that Failed,
     * is not taken as done.
     */
    public boolean isCompleted() {
        return state == TrackerStore.State.Completed;
    }
}
