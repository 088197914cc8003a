/*
 * Dagger binding that builds EnterUserInfoFragment instances and fills their injected fields.
 * attach asks the Linker for the LoginInteractor, SessionManager and BaseFragment member bindings,
 * and getDependencies reports all three as member-injection needs. get calls the no-argument
 * constructor and then injectMembers. injectMembers sets the fragment's two fields and then hands
 * the object to the BaseFragment injector. attach must run before get or injectMembers, since the
 * three binding fields stay null until it does.
 */
package mobi.obletix.dashcam.modules.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.user.SessionManager;

public final class EnterUserInfoFragment$$InjectAdapter extends Binding<EnterUserInfoFragment>
    implements Provider<EnterUserInfoFragment>, MembersInjector<EnterUserInfoFragment> {
  private Binding<LoginInteractor> interactor;
  private Binding<SessionManager> sessionManager;
  private Binding<BaseFragment> supertype;

  public EnterUserInfoFragment$$InjectAdapter() {
    // The false singleton flag means each get call returns a new fragment.
    super("mobi.obletix.dashcam.modules.login.EnterUserInfoFragment", "members/mobi.obletix.dashcam.modules.login.EnterUserInfoFragment", false, EnterUserInfoFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    interactor = (Binding<LoginInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.login.LoginInteractor", EnterUserInfoFragment.class, getClass().getClassLoader());
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", EnterUserInfoFragment.class, getClass().getClassLoader());
    // The members/ key asks for BaseFragment's field injector rather than a provider, so inherited
    // injected fields get filled too.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseFragment", EnterUserInfoFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(interactor);
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EnterUserInfoFragment get() {
    EnterUserInfoFragment result = new EnterUserInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EnterUserInfoFragment object) {
    object.interactor = interactor.get();
    object.sessionManager = sessionManager.get();
    // Own fields are set first, then the superclass fields, through the same object.
    supertype.injectMembers(object);
  }

}
