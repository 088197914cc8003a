/*
 * Butter Knife view binder for EnterUserInfoFragment. bind finds three required views in the
 * inflated layout, casts them and stores them in the fragment's fields. It also routes clicks on
 * the update link to the fragment's updateUser method. unbind nulls the same three fields so the
 * fragment holds no views after its view is gone.
 */
package mobi.obletix.dashcam.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.obletix.dashcam.R;

public class EnterUserInfoFragment$$ViewBinder<T extends mobi.obletix.dashcam.modules.login.EnterUserInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is missing from the layout makes findRequiredView throw, with the
    // quoted text naming the field.
    view = finder.findRequiredView(source, R.id.edit_user_name, "field 'editUserName'");
    target.editUserName = finder.castView(view, R.id.edit_user_name, "field 'editUserName'");
    view = finder.findRequiredView(source, R.id.link_update_user, "field 'btnUpdateUser' and method 'updateUser'");
    target.btnUpdateUser = finder.castView(view, R.id.link_update_user, "field 'btnUpdateUser'");
    // The debouncing listener drops rapid repeat taps, so one burst of clicks starts one update.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.updateUser(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.error_updating_user, "field 'errorUpdatingUser'");
    target.errorUpdatingUser = finder.castView(view, R.id.error_updating_user, "field 'errorUpdatingUser'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener stays set on the detached view.
    target.editUserName = null;
    target.btnUpdateUser = null;
    target.errorUpdatingUser = null;
  }
}
