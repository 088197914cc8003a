/*
 * Creates and fills RideUploadDialog instances for Dagger's runtime graph. attach looks up three
 * bindings by key string: the two injected field types and the members-only binding of BaseDialog.
 * getDependencies reports all three as members-injection dependencies. get builds a dialog with
 * its no-argument constructor and passes it to injectMembers, which sets the two fields and then
 * lets the superclass binding fill inherited ones, so attach must run before either of them.
 */
package mobi.obletix.dashcam.modules.history;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.dashcam.modules.base.BaseDialog;

public final class RideUploadDialog$$InjectAdapter extends Binding<RideUploadDialog> implements Provider<RideUploadDialog>, MembersInjector<RideUploadDialog> {
  private Binding<RideUploadInteractorsFactory> rideInteractorFactory;
  private Binding<HistoryInteractor> historyInteractor;
  private Binding<BaseDialog> supertype;

  public RideUploadDialog$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each call to get builds a new
    // dialog.
    super("mobi.obletix.dashcam.modules.history.RideUploadDialog", "members/mobi.obletix.dashcam.modules.history.RideUploadDialog", false, RideUploadDialog.class);
  }

  @Override public void attach(Linker linker) {
    rideInteractorFactory = (Binding<RideUploadInteractorsFactory>) linker.requestBinding("mobi.obletix.dashcam.modules.history.RideUploadInteractorsFactory", RideUploadDialog.class, getClass().getClassLoader());
    historyInteractor = (Binding<HistoryInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.history.HistoryInteractor", RideUploadDialog.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of BaseDialog, not for a way to construct
    // one, because the dialog object already exists when it is used.
    supertype = (Binding<BaseDialog>) linker.requestBinding("members/mobi.obletix.dashcam.modules.base.BaseDialog", RideUploadDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(rideInteractorFactory);
    injectMembersBindings.add(historyInteractor);
    injectMembersBindings.add(supertype);
  }

  @Override public RideUploadDialog get() {
    RideUploadDialog result = new RideUploadDialog();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(RideUploadDialog object) {
    object.rideInteractorFactory = rideInteractorFactory.get();
    object.historyInteractor = historyInteractor.get();
    // Runs after the subclass fields are set, so the inherited BaseDialog fields are filled on the
    // same object.
    supertype.injectMembers(object);
  }

}
