/*
 * Builds each screen with Robolectric from the intent the previous one started, beginning with the
 * first launcher activity, idles the main looper so work posted during start-up has run, and dumps
 * the visible view tree. The walk ends when a screen starts nothing or after MAX_SCREENS screens.
 * Every printed line also goes into an in-memory report that is written to disk in the finally
 * block, together with stopping the backend, so a screen that throws still leaves its report and
 * frees the port.
 */
package mobi.obletix.dashcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import mobi.obletix.stubs.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host, run by hand (README): `mvn -o -B test -Dtest=AppHost` (the normal test run
 * leaves it out). It starts the backend replacement at the manifest's address with its data in
 * target/apphost-backend, starts the manifest's launcher activity under Robolectric, follows the
 * activities each screen starts, and prints what each screen shows, also to
 * target/apphost/screens.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Caps the walk so screens that start each other in a loop still end.
     */
    private static final int MAX_SCREENS = 10;
    private final StringBuilder report = new StringBuilder();

    @Test
    public void run() throws Exception {
        // The port is fixed to match the backend address the app reads from its manifest.
        final BackendServer backend = BackendServer.start(8642, new File("target/apphost-backend"));
        try {
            final Context app = RuntimeEnvironment.getApplication();
            final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            final List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            if (launchers.isEmpty()) throw new IllegalStateException("The manifest names no launcher activity");
            // setClassName makes the query intent explicit for the first launcher found, so
            // getComponent below is never null on the first pass.
            Intent next = main.setClassName(app.getPackageName(), launchers.get(0).activityInfo.name);
            // next is null once a screen starts no activity.
            for (int screens = 0; next != null && screens < MAX_SCREENS; screens++) {
                // asSubclass fails with a ClassCastException if a started component is not an
                // Activity; setup takes the activity through create, start and resume.
                final Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                ShadowLooper.idleMainLooper();
                // "(finished)" marks a screen that called finish during start-up, such as one that
                // only forwards to the next.
                print("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
                printViews(activity.getWindow().getDecorView(), "  ");
                // getNextStartedActivity takes the oldest intent the activity started, so only the
                // first screen each one opens is followed.
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            backend.stop();
            write();
        }
    }

    private void printViews(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are named, which leaves out NO_ID (-1).
        final String id = view.getId() != View.NO_ID && view.getId() > 0 ? name(view) : null;
        final CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view is printed only with an id or non-empty text, so plain layout containers leave no
        // line.
        if (id != null || (text != null && text.length() > 0)) {
            print(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children go one step deeper only under a view with an id or text, so unprinted
                // containers add no indent.
                printViews(group.getChildAt(i), id != null || text != null ? indent + "  " : indent);
            }
        }
    }

    private static String name(View view) {
        try {
            // An id that is not a resource makes getResourceEntryName throw; it is then shown in
            // hex, for example 2131361810 as 7f0a0012.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }

    private void print(String line) {
        System.out.println(line);
        report.append(line).append('\n');
    }

    private void write() throws IOException {
        final File out = new File("target/apphost/screens.txt");
        // Creates target/apphost if needed; Files.write replaces any report from an earlier run.
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
    }
}
