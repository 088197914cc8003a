/*
 * A Dagger binding that builds LoginFragment instances and fills their injected fields. attach
 * looks up two bindings: one for the LoginInteractor and one for BaseFragment's members.
 * getDependencies reports both as members-injection dependencies. get creates a fragment and
 * passes it to injectMembers, which sets interactor and then lets the supertype binding inject
 * BaseFragment's fields. attach must run first, because both binding fields stay null until it
 * does.
 */
package mobi.obletix.dashcam.modules.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.dashcam.modules.base.BaseFragment;

public final class LoginFragment$$InjectAdapter extends Binding<LoginFragment> implements Provider<LoginFragment>, MembersInjector<LoginFragment> {
    private Binding<LoginInteractor> interactor;
    private Binding<BaseFragment> supertype;

    public LoginFragment$$InjectAdapter() {
        super("mobi.obletix.dashcam.modules.login.LoginFragment", "members/mobi.obletix.dashcam.modules.login.LoginFragment", false, LoginFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        interactor = (Binding<LoginInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.login.LoginInteractor", LoginFragment.class, getClass().getClassLoader());
        // The "members/" key asks only for BaseFragment's field injection, so the fragment's
        // inherited fields are filled without constructing a separate BaseFragment.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseFragment", LoginFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(interactor);
        injectMembersBindings.add(supertype);
    }

    @Override
    public LoginFragment get() {
        LoginFragment result = new LoginFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LoginFragment object) {
        object.interactor = interactor.get();
        // Runs after the subclass field is set, so BaseFragment's fields are filled on the same
        // object.
        supertype.injectMembers(object);
    }
}
