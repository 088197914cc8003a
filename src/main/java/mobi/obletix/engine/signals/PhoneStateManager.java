package mobi.obletix.engine.signals;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import mobi.obletix.common.Logger;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/** Follows the phone's call state. */
public class PhoneStateManager {
    private static final Logger logger = Logger.getLogger();

    private final Context context;

    public PhoneStateManager(Context context) {
        this.context = context;
    }

    /**
     * While subscribed: true while a call rings or is in progress, false otherwise; the current
     * state comes at once. Gives nothing when the device has no telephony or, from Android 12 on,
     * READ_PHONE_STATE is not granted. Subscribe on a thread with a looper.
     */
    public Observable<Boolean> inCall() {
        return Observable.create(subscriber -> {
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                logger.info("No telephony: call state not followed");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                logger.info("No READ_PHONE_STATE permission: call state not followed");
                return;
            }
            final PhoneStateListener listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    subscriber.onNext(state != TelephonyManager.CALL_STATE_IDLE);
                }
            };
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            subscriber.add(Subscriptions.create(
                    () -> telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE)));
        });
    }
}
