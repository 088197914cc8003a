package mobi.obletix.dashcam.modules.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.dashcam.modules.base.BaseFragment;

/**
 * A {@code Binding<VerifySmsFragment>} which injects the fragment's members
 * and those inherited from {@link BaseFragment}.
 */
public final class VerifySmsFragment$$InjectAdapter
        extends Binding<VerifySmsFragment> implements Provider<VerifySmsFragment>, MembersInjector<VerifySmsFragment> {
    private Binding<LoginInteractor> interactor;
    private Binding<BaseFragment> supertype;

    public VerifySmsFragment$$InjectAdapter() {
        // The first key is the provided type and the second is the members-injection key. False
        // marks the binding as non-singleton, so get() builds a new fragment on each call.
        super("mobi.obletix.dashcam.modules.login.VerifySmsFragment", "members/mobi.obletix.dashcam.modules.login.VerifySmsFragment", false, VerifySmsFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        interactor = (Binding<LoginInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.login.LoginInteractor", VerifySmsFragment.class, getClass().getClassLoader());
        // BaseFragment is requested by its members key, so its inherited fields are injected on
        // top of this class's own.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseFragment", VerifySmsFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to retrieve the set of dependencies
     * required by this injection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are listed only as member-injection dependencies because get() uses the no-argument
        // constructor.
        injectMembersBindings.add(interactor);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a new instance with any required members injected.
     */
    @Override
    public VerifySmsFragment get() {
        VerifySmsFragment result = new VerifySmsFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in given instance,
     * plus any inherited from its superclass.
     */
    @Override
    public void injectMembers(VerifySmsFragment object) {
        // The own field is set first, then the superclass's members.
        object.interactor = interactor.get();
        supertype.injectMembers(object);
    }
}
