/*
 * Connects DashcamFragment to the dependency graph. attach looks up bindings for the interactor,
 * the camera flow controller, the audio record controller and BaseFragment's members.
 * getDependencies reports all four as members-injection dependencies. get builds the fragment with
 * its no-argument constructor, and injectMembers then fills the fragment's own three fields before
 * handing the object to the superclass binding. attach has to run before get or injectMembers,
 * because the four binding fields stay null until it does.
 */
package mobi.obletix.dashcam.modules.dashcam;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.camera.egl.recorder.AudioRecordController;
import mobi.obletix.dashcam.modules.base.BaseFragment;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController;

public final class DashcamFragment$$InjectAdapter extends Binding<DashcamFragment> implements Provider<DashcamFragment>, MembersInjector<DashcamFragment> {
  private Binding<DashcamInteractor> interactor;
  private Binding<CameraFlowController> flowController;
  private Binding<AudioRecordController> audioRecordController;
  private Binding<BaseFragment> supertype;

  public DashcamFragment$$InjectAdapter() {
    // The first key is used to provide the type and the second to inject its members; false marks
    // the binding as not a singleton.
    super("mobi.obletix.dashcam.modules.dashcam.DashcamFragment", "members/mobi.obletix.dashcam.modules.dashcam.DashcamFragment", false, DashcamFragment.class);
  }

  /**
   * Requests the bindings this fragment depends on from the linker.
   */
  @Override
  public void attach(Linker linker) {
    interactor = (Binding<DashcamInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.DashcamInteractor", DashcamFragment.class, getClass().getClassLoader());
    flowController = (Binding<CameraFlowController>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController", DashcamFragment.class, getClass().getClassLoader());
    audioRecordController = (Binding<AudioRecordController>) linker.requestBinding("mobi.obletix.camera.egl.recorder.AudioRecordController", DashcamFragment.class, getClass().getClassLoader());
    // BaseFragment is requested by its members key, so this binding only injects fields into an
    // object that already exists. The last two flags tell the linker not to demand injections and
    // mark the binding as library-level.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseFragment", DashcamFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collects the bindings needed to inject the members of this fragment.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go into the members-injection set and getBindings stays empty, because the
    // fragment is built with a no-argument constructor and receives everything through fields.
    injectMembersBindings.add(interactor);
    injectMembersBindings.add(flowController);
    injectMembersBindings.add(audioRecordController);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of {@code DashcamFragment}.
   */
  @Override
  public DashcamFragment get() {
    DashcamFragment result = new DashcamFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the fields of the fragment and of its superclass.
   */
  @Override
  public void injectMembers(DashcamFragment object) {
    object.interactor = interactor.get();
    object.flowController = flowController.get();
    object.audioRecordController = audioRecordController.get();
    // Superclass fields are injected only after this class's own three fields are set.
    supertype.injectMembers(object);
  }

}
