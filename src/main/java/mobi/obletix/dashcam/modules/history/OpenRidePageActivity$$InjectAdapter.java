package mobi.obletix.dashcam.modules.history;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.dashcam.modules.base.BaseActivity;
import mobi.obletix.user.SessionManager;

/**
 * A binding representing members injected into class OpenRidePageActivity.
 */
public final class OpenRidePageActivity$$InjectAdapter extends Binding<OpenRidePageActivity> implements Provider<OpenRidePageActivity>, MembersInjector<OpenRidePageActivity> {
  private Binding<SessionManager> sessionManager;
  private Binding<BaseActivity> supertype;

  public OpenRidePageActivity$$InjectAdapter() {
    // Arguments are the provider key, the members key, not a singleton, and the class that
    // requires it.
    super("mobi.obletix.dashcam.modules.history.OpenRidePageActivity", "members/mobi.obletix.dashcam.modules.history.OpenRidePageActivity", false, OpenRidePageActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", OpenRidePageActivity.class, getClass().getClassLoader());
    // The BaseActivity members binding is linked so the base class's own injected fields are
    // filled too.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseActivity", OpenRidePageActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   * Also to be used to inject into members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<OpenRidePageActivity>}.
   */
  @Override
  public OpenRidePageActivity get() {
    OpenRidePageActivity result = new OpenRidePageActivity();
    // Instances built here get the same injection as existing ones.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<OpenRidePageActivity>}.
   */
  @Override
  public void injectMembers(OpenRidePageActivity object) {
    // The activity's own field is set first, then the BaseActivity members are injected.
    object.sessionManager = sessionManager.get();
    supertype.injectMembers(object);
  }

}
