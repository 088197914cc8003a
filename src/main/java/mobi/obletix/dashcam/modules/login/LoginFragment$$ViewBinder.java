/*
 * A Butter Knife binder for LoginFragment. It finds each view in the inflated layout by id, casts
 * it and stores it in the fragment's package-visible fields. It also attaches listeners that
 * forward focus, text and click events to the fragment's handler methods. bind must run on an
 * inflated layout, and unbind nulls every field that bind set. A missing required view makes
 * findRequiredView fail, and the description string names the field and methods that needed it.
 * Only the country link is looked up as optional.
 */
package mobi.obletix.dashcam.modules.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.obletix.dashcam.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ico_country, "field 'icoCountry'");
        target.icoCountry = (android.widget.ImageView) finder.castView(view, R.id.ico_country, "field 'icoCountry'");
        // One view serves as a field and two handlers, so the description lists all three for the
        // error message if the view is missing.
        view = (View) finder.findRequiredView(source, R.id.edit_country_code, "field 'countryCode', method 'onCallingCodeFocused', and method 'callingCodeEntered'");
        target.countryCode = (android.widget.EditText) finder.castView(view, R.id.edit_country_code, "field 'countryCode'");
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                // Forwards only the hasFocus flag; the view argument is dropped.
                target.onCallingCodeFocused(p1);
            }
        });
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Each text change passes the whole current text to callingCodeEntered; the before
                // and after callbacks do nothing.
                target.callingCodeEntered(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        });
        view = (View) finder.findRequiredView(source, R.id.edit_phone, "field 'numberText'");
        target.numberText = (android.widget.EditText) finder.castView(view, R.id.edit_phone, "field 'numberText'");
        view = (View) finder.findRequiredView(source, R.id.btn_request_sms_code, "field 'smsButton' and method 'loginWithSMS'");
        target.smsButton = (android.widget.TextView) finder.castView(view, R.id.btn_request_sms_code, "field 'smsButton'");
        // Butter Knife's debouncing listener ignores a click that arrives before the previous
        // click's reset runs, so a quick double tap calls loginWithSMS once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithSMS(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_login_facebook, "field 'facebookButton' and method 'loginWithFacebook'");
        // The field is a plain View, so no cast is needed.
        target.facebookButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithFacebook(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.error_requesting_sms, "field 'errorRequestingSms'");
        target.errorRequestingSms = (android.widget.TextView) finder.castView(view, R.id.error_requesting_sms, "field 'errorRequestingSms'");
        // With findOptionalView, linkNxrCm can be left null when the layout lacks this id;
        // onCreateView checks for that.
        view = (View) finder.findOptionalView(source, R.id.link_nxr_cm, null);
        target.linkNxrCm = (android.widget.TextView) finder.castView(view, R.id.link_nxr_cm, "field 'linkNxrCm'");
    }

    @Override
    public void unbind(T target) {
        target.icoCountry = null;
        target.countryCode = null;
        target.numberText = null;
        target.smsButton = null;
        target.facebookButton = null;
        target.errorRequestingSms = null;
        target.linkNxrCm = null;
    }

}
