/*
 * Binds the verification fragment's layout views to its fields and hooks up its listeners, then
 * drops those references again in unbind. bind looks up each required view in the source, casts it
 * and stores it on the target. The resend link gets a debounced click that calls resendSms, and
 * each of the six code inputs gets a TextWatcher that forwards only afterTextChanged to the
 * matching textChanged_N. The same six inputs are then gathered, in id order, into the codes list.
 * unbind nulls every field that bind set, but the listeners stay attached to the views.
 */
package mobi.obletix.dashcam.modules.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.obletix.dashcam.R;

public class VerifySmsFragment$$ViewBinder<T extends VerifySmsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the inflated layout; the description
        // string only names the binding in that error.
        view = finder.findRequiredView(source, R.id.enter_confirmation_code, "field 'textEnterConfirmationCode'");
        target.textEnterConfirmationCode = finder.castView(view, R.id.enter_confirmation_code, "field 'textEnterConfirmationCode'");
        view = finder.findRequiredView(source, R.id.error_validating_sms, "field 'errorValidatingSms'");
        target.errorValidatingSms = finder.castView(view, R.id.error_validating_sms, "field 'errorValidatingSms'");
        view = finder.findRequiredView(source, R.id.link_resend_code, "field 'btnResendCode' and method 'resendSms'");
        target.btnResendCode = finder.castView(view, R.id.link_resend_code, "field 'btnResendCode'");
        // The debouncing listener lets a rapid double tap reach resendSms only once; the fragment
        // adds its own time throttle on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resendSms(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.error_requesting_sms, "field 'errorRequestingSms'");
        target.errorRequestingSms = finder.castView(view, R.id.error_requesting_sms, "field 'errorRequestingSms'");
        view = finder.findRequiredView(source, R.id.container_codes, "field 'containerCodes'");
        // containerCodes is declared as a plain View, so no cast is needed.
        target.containerCodes = view;
        // Only afterTextChanged does any work, because the fragment binds the AFTER_TEXT_CHANGED
        // callback; the handler therefore sees the box's final content.
        view = finder.findRequiredView(source, R.id.edit_code_0, "method 'textChanged_0'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            // Left empty on purpose; TextWatcher requires all three callbacks.
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.textChanged_0(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_code_1, "method 'textChanged_1'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.textChanged_1(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_code_2, "method 'textChanged_2'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.textChanged_2(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_code_3, "method 'textChanged_3'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.textChanged_3(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_code_4, "method 'textChanged_4'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.textChanged_4(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_code_5, "method 'textChanged_5'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.textChanged_5(p0);
            }
        });
        // List order must stay edit_code_0 to edit_code_5: the fragment uses each box's index to
        // move focus to the next box and to build the code string in that order.
        target.codes = ButterKnife.Finder.listOf(
                finder.<EditText>findRequiredView(source, R.id.edit_code_0, "field 'codes'"),
                finder.<EditText>findRequiredView(source, R.id.edit_code_1, "field 'codes'"),
                finder.<EditText>findRequiredView(source, R.id.edit_code_2, "field 'codes'"),
                finder.<EditText>findRequiredView(source, R.id.edit_code_3, "field 'codes'"),
                finder.<EditText>findRequiredView(source, R.id.edit_code_4, "field 'codes'"),
                finder.<EditText>findRequiredView(source, R.id.edit_code_5, "field 'codes'")
        );
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the views be released with the destroyed layout; the target
        // must not touch these fields until bind runs again.
        target.textEnterConfirmationCode = null;
        target.errorValidatingSms = null;
        target.btnResendCode = null;
        target.errorRequestingSms = null;
        target.containerCodes = null;
        target.codes = null;
    }
}
