/*
 * Collects an SMS confirmation code typed across six input boxes and drives the login interactor
 * with it. onCreateView binds the views, reads the phone and ISO code from the arguments and
 * starts the resend throttle clock. Every text change moves focus to the next box, wrapping to the
 * first, and once all six boxes are non-blank the trimmed texts are joined and sent to
 * interactor.verifySms. onResume subscribes to the interactor's SMS-request and login progress
 * streams, which show or hide the wait dialog and error texts, reset the interactor's progress
 * and, on a completed login, open the main activity.
 */
package mobi.obletix.dashcam.modules.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.List;

import javax.inject.Inject;

import mobi.obletix.common.Logger;
import mobi.obletix.common.TimeUtil;
import mobi.obletix.common.analytics.Analytics;
import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.dashcam.modules.utils.WaitDialog;

import rx.android.schedulers.AndroidSchedulers;

public class VerifySmsFragment extends BaseFragment {
    private static final Logger logger = Logger.getLogger();
    /**
     * Resend clicks closer together than this are ignored; the window is measured from
     * lastSmsResendRequestTime.
     */
    private static final long MIN_TIME_BETWEEN_SMS_RESEND_REQUEST = TimeUtil.secToMs(5);

    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_ISO_CODE = "iso_code";

    private String phone;

    @Bind(R.id.enter_confirmation_code)
    TextView textEnterConfirmationCode;

    @Bind(R.id.error_validating_sms)
    TextView errorValidatingSms;

    @Bind(R.id.link_resend_code)
    TextView btnResendCode;

    @Bind(R.id.error_requesting_sms)
    TextView errorRequestingSms;

    @Bind(R.id.container_codes)
    View containerCodes;

    @Bind({R.id.edit_code_0, R.id.edit_code_1, R.id.edit_code_2, R.id.edit_code_3, R.id.edit_code_4, R.id.edit_code_5})
    List<EditText> codes;

    protected WaitDialog waitDialog;

    @Inject
    public LoginInteractor interactor;

    /**
     * Set when the view is created, so a resend tapped within the first window after opening the
     * screen is also ignored.
     */
    private long lastSmsResendRequestTime;
    private String iso;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_verify_sms, container, false);
        ButterKnife.bind(this, view);

        // Forced left-to-right so the boxes read in index order even in right-to-left locales,
        // since focus moves to increasing indexes.
        ViewCompat.setLayoutDirection(containerCodes, ViewCompat.LAYOUT_DIRECTION_LTR);
        codes.get(0).requestFocus();

        waitDialog = new WaitDialog(getContext());

        // With no arguments both values stay null and are passed on unchanged to the interactor.
        phone = getArguments() != null ? getArguments().getString(PARAM_PHONE) : null;
        iso = getArguments() != null ? getArguments().getString(PARAM_ISO_CODE) : null;

        lastSmsResendRequestTime = System.currentTimeMillis();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Delayed 200 ms so the box can take focus before the soft keyboard is requested; the
        // activity check skips this if the fragment has already been detached.
        codes.get(0).postDelayed(() -> {
            if (getActivity() != null) {
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboard != null) {
                    keyboard.showSoftInput(codes.get(0), 0);
                }
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();

        bindInteractor();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away so no dialog stays on screen for a destroyed layout.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Each handler passes its own box by a fixed index that matches the list order built during
     * binding.
     */
    @OnTextChanged(value = R.id.edit_code_0, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged_0(Editable text) {
        changeFocus(codes.get(0), text.toString());
    }

    @OnTextChanged(value = R.id.edit_code_1, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged_1(Editable text) {
        changeFocus(codes.get(1), text.toString());
    }

    @OnTextChanged(value = R.id.edit_code_2, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged_2(Editable text) {
        changeFocus(codes.get(2), text.toString());
    }

    @OnTextChanged(value = R.id.edit_code_3, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged_3(Editable text) {
        changeFocus(codes.get(3), text.toString());
    }

    @OnTextChanged(value = R.id.edit_code_4, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged_4(Editable text) {
        changeFocus(codes.get(4), text.toString());
    }

    @OnTextChanged(value = R.id.edit_code_5, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged_5(Editable text) {
        changeFocus(codes.get(5), text.toString());
    }

    @OnClick(R.id.link_resend_code)
    public void resendSms(View v) {
        Analytics.trackSmsAuth(Analytics.SmsAuthStatus.SAResend, phone);

        long now = System.currentTimeMillis();
        // Strict comparison: a click exactly one window after the last accepted request is still
        // ignored. The analytics event above is recorded even for ignored clicks.
        if (now - lastSmsResendRequestTime > MIN_TIME_BETWEEN_SMS_RESEND_REQUEST) {
            lastSmsResendRequestTime = now;
            interactor.loginWithSMS(iso, phone);
        } else {
            logger.warn("Not enough time [" + (now - lastSmsResendRequestTime) + "] pass between sms resend requests => ignoring.");
        }
    }

    private void changeFocus(EditText text, String s) {
        // Only non-blank text advances focus; blank text, as after a deletion, keeps focus where
        // it is. Example: typing into box 5 gives index 5 == size - 1, so focus wraps to box 0.
        if (s.trim().length() != 0) {
            int index = codes.indexOf(text);
            if (index == codes.size() - 1) {
                index = 0;
            } else {
                index++;
            }

            codes.get(index).requestFocus();
        }

        // Runs on every change; returns at the first blank box, so verification only starts when
        // all six boxes hold text, e.g. "1","2","3","4","5","6" gives "123456". Editing a box
        // while all are filled verifies again.
        StringBuffer code = new StringBuffer();
        for (EditText t : codes) {
            if (t.getText().toString().trim().length() == 0) {
                // not ready!
                return;
            }

            code.append(t.getText().toString().trim());
        }

        interactor.verifySms(phone, code.toString());
        Analytics.trackSmsAuth(Analytics.SmsAuthStatus.SAVerified, phone);
    }

    public void bindInteractor() {
        // Results are moved to the main thread because every branch touches views or the dialog.
        subscriptions.add(interactor.requestSmsProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    switch (result) {
                        case Started:
                            clearErrors();

                            waitDialog.show(R.string.requesting_sms, R.string.requesting_sms);
                            break;
                        case Failed:
                            waitDialog.dismiss();

                            textEnterConfirmationCode.setVisibility(View.GONE);
                            errorRequestingSms.setVisibility(View.VISIBLE);
                            break;
                        case Completed:
                            waitDialog.dismiss();
                            // Boxes are cleared so a newly requested code is typed fresh; each
                            // cleared box fires its text handler with blank text, which returns
                            // before verifySms.
                            interactor.resetSmsProgress();

                            for (EditText text : codes) {
                                text.setText("");
                            }
                            break;
                    }
                }));

        subscriptions.add(interactor.loginProgress()
                .filter(login -> login != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(login -> {
                    LoginInteractor.Progress result = login.progress;
                    switch (result) {
                        case Started:
                            clearErrors();

                            waitDialog.show(R.string.verifying_sms, R.string.verifying_sms);
                            break;
                        case Failed:
                            interactor.resetLoginProgress();
                            waitDialog.dismiss();

                            textEnterConfirmationCode.setVisibility(View.GONE);
                            errorValidatingSms.setVisibility(View.VISIBLE);
                            break;

                        // Unlike Completed, this case does not open the main activity.
                        case FinishRegistration:
                            trackSuccessfulLogin(login);

                            waitDialog.dismiss();
                            interactor.resetLoginProgress();
                            break;

                        case Completed:
                            trackSuccessfulLogin(login);

                            waitDialog.dismiss();
                            interactor.resetLoginProgress();

                            MainActivityOpener.open(getActivity());
                            break;
                    }
                }));
    }

    /**
     * A new user is counted as a signup, any other user as a successful login, both tagged with
     * the login method.
     */
    private void trackSuccessfulLogin(LoginInteractor.LoginProgress login) {
        if (login.newUser) {
            Analytics.trackSignup(login.method);
        } else {
            Analytics.trackLogin(Analytics.LoginStatus.LSSucceeded, login.method);
        }
    }

    /**
     * Hides both error texts and restores the instruction text; called whenever a request or
     * verification starts.
     */
    private void clearErrors() {
        errorValidatingSms.setVisibility(View.GONE);
        errorRequestingSms.setVisibility(View.GONE);
        textEnterConfirmationCode.setVisibility(View.VISIBLE);
    }
}
