/*
 * Dagger binding for MainActivity. attach resolves one binding per injected field, plus the
 * members binding of BaseActivity. getDependencies reports all of them as members-injection
 * dependencies. injectMembers copies each resolved instance into the activity's public fields and
 * then hands the object to the BaseActivity binding. get builds a new activity with the
 * no-argument constructor and runs the same injection. Keys are fully qualified class names, and a
 * "members/" prefix names a members-only binding, which is how the supertype is reached.
 */
package mobi.obletix.dashcam.modules.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.common.application.LifeCycleObserver;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractor;
import mobi.obletix.dashcam.modules.dashcam.RideNotifier;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController;
import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;
import mobi.obletix.engine.signals.PermissionsManager;
import mobi.obletix.engine.signals.SignalCenter;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {
  private Binding<LifeCycleObserver> lifeCycleObserver;
  private Binding<CameraFlowController> flowController;
  private Binding<PermissionsManager> permissionsManager;
  private Binding<SignalCenter> signalCenter;
  private Binding<DashcamInteractor> interactor;
  private Binding<RideManufacturer> rideController;
  private Binding<RideNotifier> rideNotifier;
  private Binding<BaseActivity> supertype;

  public MainActivity$$InjectAdapter() {
    // The first key is the provide key and the second the members key. false marks the binding as
    // not a singleton, and MainActivity.class is the injected type.
    super("mobi.obletix.dashcam.modules.base.MainActivity", "members/mobi.obletix.dashcam.modules.base.MainActivity", false, MainActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request names MainActivity as the requiring class and uses this class's loader to find
    // the target binding. The casts only restore the generic type that the linker returns untyped.
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", MainActivity.class, getClass().getClassLoader());
    flowController = (Binding<CameraFlowController>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController", MainActivity.class, getClass().getClassLoader());
    permissionsManager = (Binding<PermissionsManager>) linker.requestBinding("mobi.obletix.engine.signals.PermissionsManager", MainActivity.class, getClass().getClassLoader());
    signalCenter = (Binding<SignalCenter>) linker.requestBinding("mobi.obletix.engine.signals.SignalCenter", MainActivity.class, getClass().getClassLoader());
    interactor = (Binding<DashcamInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.DashcamInteractor", MainActivity.class, getClass().getClassLoader());
    rideController = (Binding<RideManufacturer>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer", MainActivity.class, getClass().getClassLoader());
    rideNotifier = (Binding<RideNotifier>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.RideNotifier", MainActivity.class, getClass().getClassLoader());
    // The two extra flags allow BaseActivity's members binding to have no injectable fields of its
    // own and mark it as a library binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseActivity", MainActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(lifeCycleObserver);
    injectMembersBindings.add(flowController);
    injectMembersBindings.add(permissionsManager);
    injectMembersBindings.add(signalCenter);
    injectMembersBindings.add(interactor);
    injectMembersBindings.add(rideController);
    injectMembersBindings.add(rideNotifier);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MainActivity get() {
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Sets this class's own fields first, then lets the BaseActivity binding fill inherited ones.
   * attach must have run first, or each field binding is null.
   */
  @Override
  public void injectMembers(MainActivity object) {
    object.lifeCycleObserver = lifeCycleObserver.get();
    object.flowController = flowController.get();
    object.permissionsManager = permissionsManager.get();
    object.signalCenter = signalCenter.get();
    object.interactor = interactor.get();
    object.rideController = rideController.get();
    object.rideNotifier = rideNotifier.get();
    supertype.injectMembers(object);
  }

}
