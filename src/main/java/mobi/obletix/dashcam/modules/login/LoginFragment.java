/*
 * A login screen that signs the user in by SMS or by Facebook. onCreateView binds the views, loads
 * the country list from a Base64-encoded JSON string resource, and picks a starting country from
 * the network country ISO or from a default calling code. It also registers the Facebook callback.
 * Button and field handlers call LoginInteractor. onResume subscribes to the interactor's SMS and
 * login progress streams. Those streams show or dismiss the wait dialog, open VerifySmsFragment
 * when the SMS request completes, and open the main activity when login completes. The sorted
 * countries list is shared by all lookup helpers, and several of them also overwrite
 * selectedCountry.
 */
package mobi.obletix.dashcam.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.common.analytics.Analytics;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.dashcam.modules.model.Country;
import mobi.obletix.dashcam.modules.utils.UIHelper;
import mobi.obletix.dashcam.modules.utils.WaitDialog;

import org.json.JSONArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginFragment extends BaseFragment {
    private static final Logger logger = Logger.getLogger();
    @Bind(R.id.ico_country) ImageView icoCountry;
    @Bind(R.id.edit_country_code) EditText countryCode;
    @Bind(R.id.edit_phone) EditText numberText;
    @Bind(R.id.btn_request_sms_code) TextView smsButton;
    @Bind(R.id.btn_login_facebook) View facebookButton;
    @Bind(R.id.error_requesting_sms) TextView errorRequestingSms;
    @Bind(R.id.link_nxr_cm) @Nullable TextView linkNxrCm;
    /**
     * Set by the generated inject adapter; every handler and bindInteractor depend on it being
     * non-null.
     */
    @Inject public LoginInteractor interactor;
    /**
     * Built in onCreateView and sorted by Country's natural order; findCountry binary-searches it
     * directly by calling code.
     */
    protected List<Country> countries;
    /**
     * It is null after the calling-code field gains focus or when the typed code matches no
     * country, and it is reassigned as a side effect of getCountryCode.
     */
    protected Country selectedCountry = null;
    protected WaitDialog waitDialog;
    protected CallbackManager callbackManager;
    private FragmentActivity parentActivity;

    /**
     * Cleared in onSaveInstanceState and set again on resume and by any user action. While it is
     * false the SMS stream shows no dialog and commits no fragment transaction, because a commit
     * after the state is saved throws IllegalStateException.
     */
    boolean inForeground = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logger.info(this + " : onCreate");

        super.onCreate(savedInstanceState);

        parentActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.info(this + " : onCreateView");
        logger.info("saved instance state " + savedInstanceState);
        inForeground = true;
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // After this call the @Bind fields are set and the focus, text and click listeners are
        // attached.
        ButterKnife.bind(this, view);

        waitDialog = new WaitDialog(getContext());

        numberText.requestFocus();


        // This must come before any lookup below, because findCountry and findCountryByIso read
        // countries.
        countries = setupCountryList();

        try {
            // Any failure here, such as a missing telephony service, is caught and logged, and
            // selectedCountry is left null for the fallback below.
            String telephoneCountry = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
            selectedCountry = findCountryByIso(telephoneCountry);
        } catch (Throwable e) {
            logger.error("Can't get country from telephonyManager", e);
        }
        if (selectedCountry == null) {
            // Falls back to the country whose calling code equals the default_calling_code string.
            selectedCountry = findCountry(getActivity().getResources().getString(R.string.default_calling_code));
        }

        // The listeners are already bound, so this setText also fires callingCodeEntered, which
        // looks the country up again and sets the flag icon.
        countryCode.setText(selectedCountry.getCallingCode());

        // The link view is optional in the layout, so it is configured only when present.
        if (linkNxrCm != null) {
            linkNxrCm.setMovementMethod(LinkMovementMethod.getInstance());
            linkNxrCm.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.colorLink));
        }

        // onActivityResult forwards results to this manager, which is how a Facebook login result
        // reaches the callback below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Analytics.trackFacebookConnect(Analytics.FacebookConnectStatus.FCSApproved);
                        // Only the token is handed over; the outcome comes back through
                        // loginProgress in bindInteractor.
                        interactor.loginWithFacebook(loginResult.getAccessToken().getToken());
                        Analytics.updateUserFacebookId(loginResult.getAccessToken().getUserId());
                    }

                    @Override
                    public void onCancel() {
                        Analytics.trackFacebookConnect(Analytics.FacebookConnectStatus.FCSCanceled);
                    }

                    @Override
                    public void onError(final FacebookException exception) {
                        Analytics.trackFacebookConnect(Analytics.FacebookConnectStatus.FCSFailed);
                        // On error the Facebook session is logged out, so the next attempt starts
                        // without it.
                        LoginManager.getInstance().logOut();
                    }
                }
        );

        // The login method is still unknown when the screen is shown, so null is passed.
        Analytics.trackLogin(Analytics.LoginStatus.LSPresented, null /*unknown method*/);

        return view;
    }

    @Override
    public void onResume() {
        // Subscribes before super.onResume. Each call adds two more subscriptions to
        // subscriptions. A completion that came in the background is replayed and handled now.
        inForeground = true;
        bindInteractor();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialog together with the view so it does not outlive it.
        if (waitDialog != null) waitDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logger.info(this + " : onSaveInstanceState");
        inForeground = false;
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.btn_request_sms_code)
    public void loginWithSMS(View v) {
        inForeground = true;
        // Both values are read from the fields at click time. getCountryCode also updates
        // selectedCountry and falls back to "US" when the code matches no country.
        String phone = getPhoneNumberWithCode();
        String iso = getCountryCode(countryCode.getText().toString());
        Analytics.trackSmsAuth(Analytics.SmsAuthStatus.SARequested, phone);
        interactor.loginWithSMS(iso, phone);
    }

    @OnClick(R.id.btn_login_facebook)
    public void loginWithFacebook(View v) {
        inForeground = true;
        Analytics.trackFacebookConnect(Analytics.FacebookConnectStatus.FCSRequested);
        // The result returns through onActivityResult and callbackManager to the callback
        // registered in onCreateView.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(new String[]{""}));
    }

    @OnTextChanged(value = R.id.edit_country_code, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void callingCodeEntered(CharSequence text) {
        inForeground = true;
        // For example, typed text "49 " trims to "49", becomes "+49" and is looked up by calling
        // code. If nothing matches, selectedCountry becomes null and the icon is cleared.
        String code = text.toString().trim();
        if (!code.startsWith("+")) {
            code = "+" + code;
        }
        selectedCountry = findCountry(code);
        setCountryIcon(selectedCountry);
    }

    @OnFocusChange(R.id.edit_country_code)
    public void onCallingCodeFocused(boolean hasFocus) {
        // Focus clears the field and the selection, so typing starts from nothing. The setText("")
        // call fires callingCodeEntered, which looks up "+" and clears the icon unless some
        // country has that calling code.
        if (hasFocus) {
            selectedCountry = null;
            countryCode.setText("");
        }
    }

    /**
     * Adds two subscriptions, both delivered on the main thread. The SMS stream checks
     * inForeground before touching the dialog or committing fragments; the login stream does not.
     */
    public void bindInteractor() {
        subscriptions.add(interactor.requestSmsProgress().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LoginInteractor.Progress>() {
            @Override
            public void call(LoginInteractor.Progress result) {
                switch (result) {
                    case Started:
                        // The error label is hidden on every new request, whether or not the
                        // fragment is in the foreground.
                        errorRequestingSms.setVisibility(View.GONE);
                        if (inForeground) {
                            waitDialog.show(R.string.requesting_sms, R.string.requesting_sms);
                        }
                        break;
                    case Failed:
                        if (inForeground) {
                            waitDialog.dismiss();
                        }
                        // The label is shown even in the background, so the error is visible on
                        // return.
                        errorRequestingSms.setVisibility(View.VISIBLE);
                        break;
                    case Completed:
                        // The progress is reset only in the foreground: a completion received in
                        // the background is kept for the next resume.
                        if (inForeground) {
                            interactor.resetSmsProgress();
                            VerifySmsFragment nextFrag = new VerifySmsFragment();
                            Bundle bundle = new Bundle();
                            // Phone and ISO are recomputed from the fields at completion time, and
                            // getCountryCode overwrites selectedCountry again here.
                            bundle.putString(VerifySmsFragment.PARAM_PHONE, getPhoneNumberWithCode());
                            bundle.putString(VerifySmsFragment.PARAM_ISO_CODE, getCountryCode(countryCode.getText().toString()));
                            nextFrag.setArguments(bundle);
                            // The tagged replace is added to the back stack, so pressing back
                            // returns to this login screen.
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, nextFrag, "SMS_CODE")
                                    .addToBackStack(null)
                                    .commit();
                        } else {
                            logger.warn("Completed SMS while in the background.");
                        }
                        break;
                }
            }
        }));
        subscriptions.add(interactor.loginProgress().filter(new Func1<LoginInteractor.LoginProgress, Boolean>() {
            @Override
            public Boolean call(LoginInteractor.LoginProgress login) {
                // Null values are dropped before the switch reads login.progress.
                return login != null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LoginInteractor.LoginProgress>() {
            @Override
            public void call(LoginInteractor.LoginProgress login) {
                LoginInteractor.Progress result = login.progress;
                // Values other than Started, Failed and Completed, such as None, Canceled or
                // FinishRegistration, pass through this switch and the SMS one with no effect.
                switch (result) {
                    case Started:
                        waitDialog.show(R.string.logging_in, R.string.logging_in);
                        break;
                    case Failed:
                        waitDialog.dismiss();
                        break;
                    case Completed:
                        // newUser decides whether a signup or a login success is tracked, tagged
                        // with the method that produced it.
                        if (login.newUser) {
                            Analytics.trackSignup(login.method);
                        } else {
                            Analytics.trackLogin(Analytics.LoginStatus.LSSucceeded, login.method);
                        }
                        interactor.resetLoginProgress();
                        MainActivityOpener.open(getActivity());
                        break;
                }
            }
        }));
    }

    private void setCountryIcon(Country c) {
        if (c != null) {
            // For example, ISO2 "DE" looks up the drawable "map_de"; getIdentifier returns 0 when
            // no drawable has that name.
            String isoCode = c.getIso2().toLowerCase();
            int id = getActivity().getResources().getIdentifier("map_" + isoCode, "drawable", getActivity().getPackageName());
            icoCountry.setImageResource(id);
            // Once a country matches, focus moves on to the phone number field.
            numberText.requestFocus();
        } else {
            icoCountry.setImageDrawable(null);
        }
    }

    private String getPhoneNumberWithCode() {
        String code = countryCode.getText().toString();
        String phone = numberText.getText().toString();
        // For example, code "+44" and number "7700" give "+447700"; code "44" gives "44" + "7700"
        // and then gets the "+" prefix. The combined string is then passed through
        // UIHelper.encode.
        phone = code + phone;
        if (!phone.startsWith("+")) {
            phone = "+" + phone;
        }

        return UIHelper.encode(phone);
    }

    private Country findCountry(String callingCode) {
        Country key = new Country();
        key.setCallingCode(callingCode);
        // binarySearch gives a defined result only if countries is sorted by calling code under
        // this case-insensitive comparison. A miss returns a negative index, which the next line
        // turns into null.
        int index = Collections.binarySearch(countries, key, new Comparator<Country>() {
            @Override
            public int compare(Country c1, Country c2) {
                return c1.getCallingCode().compareToIgnoreCase(c2.getCallingCode());
            }
        });
        return index >= 0 && index < countries.size() ? countries.get(index) : null;
    }

    private Country findCountryByIso(String isoCode) {
        Country key = new Country();
        key.setIso2(isoCode);

        Comparator<Country> comparator = new Comparator<Country>() {
            @Override
            public int compare(Country c1, Country c2) {
                return c1.getIso2().compareToIgnoreCase(c2.getIso2());
            }
        };

        // A sorted copy is searched by ISO2 so that countries keeps its own order for findCountry;
        // each call sorts anew.
        List<Country> cloned = new ArrayList<>(countries);
        Collections.sort(cloned, comparator);

        int index = Collections.binarySearch(cloned, key, comparator);
        return index >= 0 && index < cloned.size() ? cloned.get(index) : null;
    }

    private String getCountryCode(String callingCode) {
        Country country = findCountry(callingCode);
        selectedCountry = country;
        // An unmatched calling code yields "US" while selectedCountry is set to null.
        return country != null ? country.getIso2() : "US";
    }

    private List<Country> setupCountryList() {

        List<Country> countries = new ArrayList<>();

        String resourceCountries = getActivity().getResources().getString(R.string.countries);
        // The resource is Base64-decoded and then parsed as a JSON array. Any exception stops
        // parsing silently and keeps the countries added so far, which may be none.
        String decodedCountries = new String(Base64.decode(resourceCountries, Base64.DEFAULT));
        try {
            JSONArray jsonCountryList = new JSONArray(decodedCountries);
            for (int i = 0; i < jsonCountryList.length(); i++) {
                countries.add(Country.fromJson(jsonCountryList.getJSONObject(i)));
            }
        } catch (Exception ignored) {
        }
        // Sorted by Country's natural order, which findCountry's binary search relies on.
        Collections.sort(countries);

        return countries;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // callbackManager is created in onCreateView, so this forwarding needs the view to have
        // been created.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
