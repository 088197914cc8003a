package mobi.obletix.dashcam.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mobi.obletix.dashcam.ObletixApplication;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.model.Incident;
import mobi.obletix.model.Ride;
import mobi.obletix.model.TimeRange;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.user.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
@Config(application = ObletixApplication.class)
public class HistoryListFragmentTest {

    private ObjectGraph graph;
    private HistoryListFragment fragment;

    @Before
    public void signInAndStoreRides() {
        ObletixApplication app = (ObletixApplication) RuntimeEnvironment.getApplication();
        graph = app.getObjectGraph();
        LoginResult login = new LoginResult();
        login.userId = "user-1";
        login.sessionId = "session-1";
        login.secretKey = "secret-1";
        LoginActivity signIn = new LoginActivity();
        graph.inject(signIn);
        signIn.sessionManager.activate(login);

        HistoryListFragment injected = new HistoryListFragment();
        graph.inject(injected);
        RideStore rides = injected.interactor.rideStore();
        File media = app.getFilesDir();
        rides.save(ride("older", 1_000_000L, false, media));
        rides.save(ride("archived", 2_000_000L, true, media));
        rides.save(ride("newer", 3_000_000L, false, media));
        injected.interactor.incidentStore().save(new Incident("incident-1", "newer", 1, 65_000L, new Date(3_065_000L)));
    }

    private static Ride ride(String internalId, long start, boolean archived, File media) {
        Ride ride = new Ride(internalId, "user-1", new Date(start), media);
        ride.setTimeRange(new TimeRange(new Date(start), new Date(start + 600_000L)));
        ride.setArchived(archived);
        return ride;
    }

    @Test
    public void listsStoredRidesNewestFirstAndOpensTheTappedOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new HistoryListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final HistoryListView list = fragment.rideList;

        // archived rides stay out; the newest ride comes first and opens by itself
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2 && list.isGroupExpanded(0));
        assertEquals("newer", ((Ride) list.getExpandableListAdapter().getGroup(0)).getInternalId());
        assertEquals("older", ((Ride) list.getExpandableListAdapter().getGroup(1)).getInternalId());

        // its child row lists the ride's incident
        waitFor(() -> childRow(list) != null);
        HistoryCompositeViewHolder row = childRow(list);
        assertEquals(1, row.incidentAdapter.getCount());
        View incident = row.incidentAdapter.getView(0, null, row.incidentList);
        assertEquals("Hard brake", ((TextView) incident.findViewById(R.id.text_incident_name)).getText().toString());
        assertEquals("01:05", ((TextView) incident.findViewById(R.id.text_incident_time)).getText().toString());

        // tapping the second ride opens it and closes the first
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat,
                list.getExpandableListAdapter().getGroupId(1));
        waitFor(() -> list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        // the child row now shows the second ride, which has no incidents
        waitFor(() -> childRow(list) != null && childRow(list).incidentAdapter.getCount() == 0
                && childRow(list).containerNoIncidents.getVisibility() == View.VISIBLE);
    }

    /** The holder of the child row on screen, or null. */
    private static HistoryCompositeViewHolder childRow(HistoryListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag(R.id.tag_history_composite);
            if (holder != null) {
                return (HistoryCompositeViewHolder) holder;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
