/*
 * Dagger binding that builds LoginActivity instances and fills their injected fields. attach
 * resolves the LoginInteractor, SessionManager and BaseActivity member bindings from the Linker,
 * and getDependencies lists them as member-injection needs. injectMembers sets the activity's two
 * fields and then runs the BaseActivity injector on the same object. get constructs the activity
 * and then injects it. attach must run first, because the binding fields start out null.
 */
package mobi.obletix.dashcam.modules.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.dashcam.modules.base.BaseActivity;
import mobi.obletix.user.SessionManager;

public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity>
    implements Provider<LoginActivity>, MembersInjector<LoginActivity> {
  private Binding<LoginInteractor> interactor;
  private Binding<SessionManager> sessionManager;
  private Binding<BaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    // The false flag marks the binding as not a singleton.
    super("mobi.obletix.dashcam.modules.login.LoginActivity", "members/mobi.obletix.dashcam.modules.login.LoginActivity", false, LoginActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    interactor = (Binding<LoginInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.login.LoginInteractor", LoginActivity.class, getClass().getClassLoader());
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", LoginActivity.class, getClass().getClassLoader());
    // The members/ key gets BaseActivity's field injector so inherited fields are injected as
    // well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(interactor);
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LoginActivity get() {
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginActivity object) {
    object.interactor = interactor.get();
    object.sessionManager = sessionManager.get();
    // The subclass fields are set before the superclass injector runs.
    supertype.injectMembers(object);
  }

}
