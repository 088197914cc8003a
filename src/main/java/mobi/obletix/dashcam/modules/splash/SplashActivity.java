package mobi.obletix.dashcam.modules.splash;

import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import mobi.obletix.dashcam.modules.base.BaseActivity;
import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.dashcam.modules.login.MainActivityOpener;
import mobi.obletix.user.SessionManager;

/** The launcher: a user with a session goes on to the app, any other to the login. */
public class SplashActivity extends BaseActivity {

    @Inject public SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sessionManager.activeSession().getValue().isPresent()) {
            MainActivityOpener.open(this);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
