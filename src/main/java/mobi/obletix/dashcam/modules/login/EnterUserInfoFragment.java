/*
 * Fragment that asks a logged-in user for a name and saves it. A tap on the update link splits the
 * typed text into first and last name and passes them to LoginInteractor.updateUser. The result
 * arrives only through the interactor's progress stream, which bindInteractor subscribes to on
 * each resume. Started shows the wait dialog, Failed shows the error text, and Completed stores
 * the name in SessionManager and opens the main activity. onCreateView must have bound the views
 * and made the wait dialog before any progress event arrives.
 */
package mobi.obletix.dashcam.modules.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import mobi.obletix.dashcam.R;
import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.dashcam.modules.utils.WaitDialog;
import mobi.obletix.user.SessionManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EnterUserInfoFragment extends BaseFragment {

	/**
	 * These three fields are filled by the generated view binder during ButterKnife.bind.
	 */
	@Bind(R.id.edit_user_name) EditText editUserName;
	@Bind(R.id.link_update_user) TextView btnUpdateUser;
	@Bind(R.id.error_updating_user) TextView errorUpdatingUser;

	/**
	 * Public so the generated injection adapter can assign them.
	 */
	@Inject public SessionManager sessionManager;
	@Inject public LoginInteractor interactor;

	protected WaitDialog waitDialog;
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View   view = inflater.inflate(R.layout.fragment_enter_user_info, container, false);
        ButterKnife.bind(this, view);
        // The progress callback and onDestroyView both use this dialog, so it is created together
        // with the view.
        waitDialog = new WaitDialog(getContext());
        return view;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		bindInteractor();
	}
	
	@Override
    public void onDestroyView() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
        super.onDestroyView();
    }
	
	@OnClick(R.id.link_update_user)
	public void updateUser(View view) {
		UserInfo userInfo = getUserInfo();
		// A blank or all-space entry shows the error and sends nothing.
		if (userInfo == null) {
			errorUpdatingUser.setVisibility(View.VISIBLE);
		} else {
			// Nothing comes back from this call; success or failure is reported through the
			// progress stream.
			interactor.updateUser(userInfo.firstName, userInfo.lastName);	
		}	
	}
	
	public void bindInteractor() {
		// The subscription goes into the BaseFragment's subscriptions, and callbacks run on the
		// main thread because they touch views.
		subscriptions.add(interactor.updateUserDetailsProgress()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<LoginInteractor.Progress>() {
					public void call(LoginInteractor.Progress progress) {
						switch (progress) {
						case Started:
							clearErrors();
							waitDialog.show(R.string.updating_user, R.string.empty_string);
							break;
						case Failed:
							waitDialog.dismiss();
							errorUpdatingUser.setVisibility(View.VISIBLE);
							break;
						case Completed:
							waitDialog.dismiss();
							// The name is read again from the edit box, split the same way as in
							// updateUser.
							UserInfo userInfo = getUserInfo();
							// userInfo is null only when the box is blank, and then the session is
							// left unchanged.
							if (userInfo != null)
								sessionManager.update(userInfo.firstName, userInfo.lastName);
							MainActivityOpener.open(getActivity());
							break;
						}
					}}));
	}
	
	// First word is the first name, everything after the first space is the last name
	private UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		String userName = editUserName.getText().toString().trim();
		// userName comes from trim, so it is never null here; the check means "empty after
		// trimming".
		if (userName == null || userName.trim().length() == 0) {
			userInfo = null;
		} else {
			// With "Ana Maria Lopez", names is [Ana, Maria, Lopez], so firstName is Ana and
			// lastName is Maria Lopez.
			String[] names = userName.split(" ");
			userInfo.firstName = names[0];
			String lastName = "";
			if (names.length > 1) {
				 // The last name keeps every character after the first space, so "Ana  Lopez" with
				 // two spaces gives " Lopez".
				 lastName = userName.substring(userName.indexOf(" ") + 1);
			}
			userInfo.lastName = lastName;
		}
		return userInfo;
	}
	
	private void clearErrors() {
		errorUpdatingUser.setVisibility(View.GONE);	
	}
	
	/**
	 * A plain holder for the two name parts; getUserInfo returns null instead of an empty one.
	 */
	private class UserInfo {
		String firstName;
		String lastName;
	}
}
