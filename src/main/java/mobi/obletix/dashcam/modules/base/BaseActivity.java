package mobi.obletix.dashcam.modules.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import mobi.obletix.dashcam.ObletixApplication;

import rx.Subscription;

/** An activity that is injected from the app's graph on creation, unless it is already finishing. */
public abstract class BaseActivity extends FragmentActivity {

    // Subscriptions that live from resume to pause.
    protected List<Subscription> pauseResumeSubscriptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) ((ObletixApplication) getApplication()).getObjectGraph().inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Subscription subscription : pauseResumeSubscriptions) {
            subscription.unsubscribe();
        }
        pauseResumeSubscriptions.clear();
    }
}
