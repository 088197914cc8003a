/*
 * Shows a ride's web page in a WebView, sending the active session's key pair as request headers.
 * onCreate takes the session, builds the page URL from the website_host metadata and the
 * external_ride_url pattern, and loads it. The page calls back through the JavaScript object named
 * Android to report whether the ride may be shared and when loading has finished. A wait dialog
 * opened when the window attaches stays up until that callback or onDestroy, and the share button
 * opens a share chooser only after the page has marked the ride sharable.
 */
package mobi.obletix.dashcam.modules.history;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.intercom.android.sdk.Intercom;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseActivity;
import mobi.obletix.dashcam.modules.utils.WaitDialog;
import mobi.obletix.user.SessionManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OpenRidePageActivity extends BaseActivity {
    private static final Logger logger = Logger.getLogger();
    @Bind(R.id.webview_ride_page)
    WebView webviewRidePage;
    @Bind(R.id.btn_back)
    ImageView backButton;
    @Bind(R.id.btn_share)
    ImageView shareButton;
    @Inject
    public SessionManager sessionManager;
    private WaitDialog waitDialog;
    /**
     * Intent extra keys: RIDE_ID picks the ride to load, and SHARE_TEXT is the text placed before
     * the ride link when sharing.
     */
    public static final String RIDE_ID = "RIDE_ID";
    public static final String SHARE_TEXT = "SHARE_TEXT";
    private SessionManager.Session activeSession;
    /**
     * Credential headers, built once in onCreate and sent by OpenWebViewClient only to
     * ridePageHost.
     */
    private Map<String, String> headers;
    private String ridePageHost;
    /**
     * Starts false, so sharing is refused with a toast until the page calls setIsSharable(true).
     */
    private boolean sharable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ride_page);
        ButterKnife.bind(this);

        // Only present sessions are kept. The field is read on the next line, so setup runs only
        // if the signal hands over a session during subscribe; otherwise the page is never loaded
        // and the share button gets no listener.
        sessionManager.activeSession().getSignal()
                .filter(activeSession -> activeSession.isPresent())
                .map(activeSession -> activeSession.get())
                .subscribe(activeSession -> this.activeSession = activeSession);

        if (activeSession != null) {
            // Remote debugging of the page is turned on only for debuggable builds on Android 4.4
            // or newer, where this API exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            headers = new HashMap<>();
            headers.put("ObletixAccessKeyId", this.activeSession.sessionId);
            headers.put("ObletixSecretAccessKey", this.activeSession.secretKey);
            webviewRidePage.getSettings().setJavaScriptEnabled(true);
            webviewRidePage.getSettings().setDomStorageEnabled(true);
            // Exposes this activity's @JavascriptInterface methods to the page's scripts under the
            // name Android.
            webviewRidePage.addJavascriptInterface(this, "Android");
            webviewRidePage.setWebViewClient(new OpenWebViewClient());
            final String rideId = getIntent().getExtras().getString(RIDE_ID);
            try {
                String url = getExternalUrl(rideId);
                logger.debug("Load ride url " + url);
                // The host is saved before loading so that links followed later can be compared
                // with it.
                ridePageHost = Uri.parse(url).getHost();
                // Clearing the cache, disk files included, makes the page be fetched again rather
                // than served from the cache.
                webviewRidePage.clearCache(true);
                webviewRidePage.loadUrl(url, headers);
            } catch (Exception e) {
                logger.error("Could not load ride external url for " + rideId, e);
            }
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sharable) {
                        try {
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareBody = getIntent().getExtras().getString(SHARE_TEXT);
                            // The shared text is the SHARE_TEXT extra, a space, and the ride URL;
                            // if the extra is missing, Java string concatenation puts the word
                            // null before the URL.
                            shareBody = shareBody + " " + getExternalUrl(rideId);
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, getApplicationContext().getString(R.string.share_via)));
                        } catch (Exception e) {
                            logger.error("Could not create share url for " + rideId, e);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.make_ride_sharable), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog is opened here, not in onCreate, so that the activity already has a window to
        // attach it to.
        waitDialog = new WaitDialog(this, true, false);
        waitDialog.show(R.string.loading_webpage, R.string.empty_string);
    }

    @OnClick(R.id.btn_back)
    public void goBack(View v) {
        finish();
    }

    @OnClick(R.id.btn_support)
    public void showIntercom(View v) {
        Intercom.client().displayMessageComposer();
    }

    class OpenWebViewClient extends WebViewClient {

        /**
         * Returning true keeps the WebView from navigating by itself, so each link is loaded here.
         * The credential headers are added only when the link's host matches the ride page host,
         * so other sites never receive them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isRidePageHost(url)) {
                view.loadUrl(url, headers);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The WebView is paused and resumed together with the activity.
        webviewRidePage.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        webviewRidePage.onResume();
    }


    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Called from javascript within the web page
     */
    @JavascriptInterface
    public void setIsSharable(boolean isSharable) {
        // Called through the "Android" interface, on the bridge's thread: the button and the flag
        // are set on the main thread. Alpha 0.3 marks the button unavailable, and 1.0 marks it
        // available.
        runOnUiThread(() -> {
            if (isSharable) {
                shareButton.setAlpha(1.0f);
            } else {
                shareButton.setAlpha(0.3f);
            }
            this.sharable = isSharable;
        });
    }

    /**
     * Called from javascript within the web page
     */
    @JavascriptInterface
    public void setLoadingComplete() {
        // waitDialog is still null if the page reports completion before the window has attached.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown in case the page never reported completion.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Hosts are compared without regard to letter case, so a link whose host differs only in case
     * still matches. A null URL, a URL without a host, or an unset ridePageHost gives false, and
     * such links are loaded without headers.
     */
    private boolean isRidePageHost(String url) {
        if (ridePageHost == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(ridePageHost);
    }

    /**
     * Formats external_ride_url with the website host as its first argument and the ride id as its
     * second. Both callers catch any Exception, so a failure here is logged and nothing is loaded
     * or shared.
     */
    private String getExternalUrl(String rideId) throws PackageManager.NameNotFoundException {
        ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = app.metaData;
        String websiteHost = bundle.getString("mobi.obletix.dashcam.website_host");
        String externalRideUrl = getResources().getString(R.string.external_ride_url);
        return String.format(externalRideUrl, websiteHost, rideId);
    }
}
