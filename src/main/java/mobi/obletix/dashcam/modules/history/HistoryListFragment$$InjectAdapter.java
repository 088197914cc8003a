/*
 * Lets the Dagger object graph create and fill a HistoryListFragment. attach asks the Linker for
 * bindings of RideManufacturer, HistoryInteractor and the BaseFragment members injector, and
 * getDependencies reports those three for graph checks. get and injectMembers then read values
 * from them. attach has to run first, because the three binding fields stay null until it does.
 */
package mobi.obletix.dashcam.modules.history;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;

/**
 * Module Dependencies
 */
public final class HistoryListFragment$$InjectAdapter extends Binding<HistoryListFragment> implements Provider<HistoryListFragment>, MembersInjector<HistoryListFragment> {
  private Binding<RideManufacturer> rideController;
  private Binding<HistoryInteractor> interactor;
  private Binding<BaseFragment> supertype;

  public HistoryListFragment$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("mobi.obletix.dashcam.modules.history.HistoryListFragment", "members/mobi.obletix.dashcam.modules.history.HistoryListFragment", false, mobi.obletix.dashcam.modules.history.HistoryListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    rideController = (Binding<RideManufacturer>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer", HistoryListFragment.class, getClass().getClassLoader());
    interactor = (Binding<HistoryInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.history.HistoryInteractor", HistoryListFragment.class, getClass().getClassLoader());
    // The "members/" key asks for the BaseFragment field injector rather than a provider for it.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseFragment", HistoryListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into injectMembersBindings and none into getBindings, since construction takes
    // no arguments and only the fields depend on them.
    injectMembersBindings.add(rideController);
    injectMembersBindings.add(interactor);
    injectMembersBindings.add(supertype);
  }

  @Override
  public HistoryListFragment get() {
    HistoryListFragment result = new HistoryListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HistoryListFragment object) {
    // The fragment's own fields are set first, then the inherited BaseFragment fields through the
    // supertype binding.
    object.rideController = rideController.get();
    object.interactor = interactor.get();
    supertype.injectMembers(object);
  }

}
