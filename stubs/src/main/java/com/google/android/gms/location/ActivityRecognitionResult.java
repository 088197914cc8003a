// Stand-in for Google Play services activity recognition (not served by any registry here): only
// the members the app calls, plus putInto for whoever sends a result. No recognizer runs.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in: the activities detected at one time, most probable first, as carried by an Intent.
 */
public class ActivityRecognitionResult {
    private static final String EXTRA_TYPES = "com.google.android.gms.location.activity_types";
    private static final String EXTRA_CONFIDENCES = "com.google.android.gms.location.activity_confidences";
    private static final String EXTRA_TIME = "com.google.android.gms.location.activity_time";

    private final List<DetectedActivity> probableActivities;
    private final long time;

    /** The activities in any order; the most probable is the one of highest confidence. */
    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time) {
        if (probableActivities.isEmpty()) {
            throw new IllegalArgumentException("no activity");
        }
        final List<DetectedActivity> sorted = new ArrayList<>(probableActivities);
        Collections.sort(sorted, (a, b) -> Integer.compare(b.getConfidence(), a.getConfidence()));
        this.probableActivities = Collections.unmodifiableList(sorted);
        this.time = time;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPES);
    }

    /** The result the intent carries, null when it carries none. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        final int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        final int[] confidences = intent.getIntArrayExtra(EXTRA_CONFIDENCES);
        final List<DetectedActivity> activities = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            activities.add(new DetectedActivity(types[i], confidences[i]));
        }
        return new ActivityRecognitionResult(activities, intent.getLongExtra(EXTRA_TIME, 0));
    }

    /** Stand-in only: puts this result into the intent, as the recognizer's would be. */
    public Intent putInto(Intent intent) {
        final int[] types = new int[probableActivities.size()];
        final int[] confidences = new int[probableActivities.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = probableActivities.get(i).getType();
            confidences[i] = probableActivities.get(i).getConfidence();
        }
        return intent.putExtra(EXTRA_TYPES, types)
                .putExtra(EXTRA_CONFIDENCES, confidences)
                .putExtra(EXTRA_TIME, time);
    }

    public DetectedActivity getMostProbableActivity() {
        return probableActivities.get(0);
    }
}
