package mobi.obletix.common.analytics;

import mobi.obletix.common.Logger;
import mobi.obletix.common.net.ConnectivityManager;

/**
 * The app's usage events. There is no analytics service here: each event goes to the log, with
 * whether Wi-Fi is connected once a ConnectivityManager is set.
 */
public final class Analytics {
    private static final Logger logger = Logger.getLogger();
    private static volatile ConnectivityManager connectivityManager;

    public enum FacebookConnectStatus { FCSRequested, FCSApproved, FCSCanceled, FCSFailed }

    public enum LoginStatus { LSPresented, LSSucceeded }

    public enum LoginMethod { Facebook, SMS }

    public enum SmsAuthStatus { SARequested, SAResend, SAVerified }

    private Analytics() {
    }

    public static void setConnectivityManager(ConnectivityManager manager) {
        connectivityManager = manager;
    }

    public static void trackFacebookConnect(FacebookConnectStatus status) {
        track("Facebook connect " + status);
    }

    public static void updateUserFacebookId(String facebookId) {
        track("Facebook user id " + facebookId);
    }

    /** The method is null when it is not known yet. */
    public static void trackLogin(LoginStatus status, LoginMethod method) {
        track("Login " + status + (method == null ? "" : " by " + method));
    }

    public static void trackSignup(LoginMethod method) {
        track("Signup by " + method);
    }

    public static void trackSmsAuth(SmsAuthStatus status, String phone) {
        track("SMS auth " + status + " for " + phone);
    }

    public static void trackLogout() {
        track("Logout");
    }

    public static void trackShareIncident() {
        track("Share incident");
    }

    private static void track(String event) {
        final ConnectivityManager manager = connectivityManager;
        logger.info("Event: " + event + (manager == null ? "" : " (wifi " + manager.isWifiConnected().getValue() + ")"));
    }
}
