package mobi.obletix.dashcam;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;

import dagger.ObjectGraph;

import javax.inject.Inject;

import mobi.obletix.common.tweaks.Tweaker;
import mobi.obletix.dashcam.communicator.upload.LogsUploadManager;
import mobi.obletix.dashcam.communicator.upload.UploadManager;
import mobi.obletix.dashcam.modules.login.LoginInteractor;
import mobi.obletix.user.SessionManager;

/**
 * Builds the Dagger graph from ApplicationModule with the app's preferences, and starts the parts
 * that run for the whole life of the app: the Facebook SDK, the server's tweaks, the uploads, the
 * logs upload and the logout on the backend's Unauthorized answer.
 */
public class ObletixApplication extends Application {

    private ObjectGraph objectGraph;

    @Inject public Tweaker tweaker;
    @Inject public UploadManager uploadManager;
    @Inject public LogsUploadManager logsUploadManager;
    @Inject public LoginInteractor loginInteractor;
    @Inject public SessionManager sessionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        final SharedPreferences preferences =
                getSharedPreferences(getString(R.string.ApplicationReferences), Context.MODE_PRIVATE);
        objectGraph = ObjectGraph.create(new ApplicationModule(preferences, this));
        objectGraph.inject(this);
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
}
