package mobi.obletix.common.storage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Each name StorageManager makes is of exactly its own kind. */
public class StorageConventionsTest {
    private static List<String> kinds(String name) {
        final File f = new File("/videos", name);
        final List<String> kinds = new ArrayList<>();
        if (StorageConventions.isSkeletonFile(f)) kinds.add("skeleton");
        if (StorageConventions.isMergedIncidentFile(f)) kinds.add("incident");
        if (StorageConventions.isTimelapseFile(f)) kinds.add("timelapse");
        if (StorageConventions.isVideoFile(f)) kinds.add("video");
        if (StorageConventions.isFullRideVideoFile(f)) kinds.add("ride");
        if (StorageConventions.isThumbnail(f)) kinds.add("thumbnail");
        if (StorageConventions.isSensorLogFile(f)) kinds.add("signals");
        return kinds;
    }

    @Test
    public void tellsStorageManagersFileKindsApart() {
        final String u = "0b9c2a9e-5d1f-4a43-9e55-1f7c3f0e2a11";
        assertEquals(List.of("skeleton"), kinds("ride-skeleton-" + u + ".binary"));
        assertEquals(List.of("incident"), kinds(String.format("incident-%d-" + u + ".mp4", 3)));
        assertEquals(List.of("timelapse"), kinds("rideTimeLapse__" + u + "_20261217_063000.mp4"));
        assertEquals(List.of("video"), kinds("VID__" + u + "_20261217_063000.mp4"));
        assertEquals(List.of("video"), kinds("VID_20261217_063000.mp4"));
        assertEquals(List.of("ride"), kinds("ride-video-back-" + u + ".mp4"));
        assertEquals(List.of("ride"), kinds("ride-video-front-" + u + ".mp4"));
        assertEquals(List.of("thumbnail"), kinds("ride-thumbnail-front-" + u + "_thumbnail.jpeg"));
        assertEquals(List.of("thumbnail"), kinds(String.format(u + "%d-_thumbnail.jpeg", 1)));
        assertEquals(List.of("thumbnail"), kinds("IMG__" + u + "_20261217_063000.jpg"));
        assertEquals(List.of("signals"), kinds("NxSignals-2026-12-17-06-30-00"));
        assertEquals(List.of("signals"), kinds("NxSignals-2026-12-17-06-30-00.gz"));
        // Shared trims, the silence clip and logs are none of these kinds
        assertEquals(List.of(), kinds("ride-sharedback-" + u + ".mp4"));
        assertEquals(List.of(), kinds("ride-shared.mp4"));
        assertEquals(List.of(), kinds("obletix-silence.mp4"));
        assertEquals(List.of(), kinds("2026-12-17-06-30-00.log"));
        // A recording still being written is not yet a video file
        assertEquals(List.of(), kinds("VID_20261217_063000.mp4.tmp"));
    }
}
