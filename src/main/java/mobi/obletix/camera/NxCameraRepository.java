package mobi.obletix.camera;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the cameras by their own id, so recorders that run on their own threads can reach the
 * camera that made them.
 */
public class NxCameraRepository {
    private static final NxCameraRepository instance = new NxCameraRepository();

    private final Map<Integer, NxCamera> cameras = new HashMap<>();
    private int nextId = 0;

    public static NxCameraRepository getInstance() {
        return instance;
    }

    /** Stores the camera and returns its id. */
    public synchronized int add(NxCamera camera) {
        int id = nextId++;
        cameras.put(id, camera);
        return id;
    }

    public synchronized NxCamera get(int nxCameraId) {
        return cameras.get(nxCameraId);
    }
}
