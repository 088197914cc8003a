/*
 * Builds the object graph for the dashcam application. getBindings gives the graph one adapter per
 * provided type, keyed by a string. The linker then calls each adapter's attach to look up the
 * bindings it needs by key, calls getDependencies so those edges can be linked and checked, and
 * finally calls get, which passes the resolved values to the matching ApplicationModule method.
 * Every adapter except the ride-upload interactor factory is flagged singleton, so types such as
 * SessionManager, StorageManager and DaoSession are built once per graph and shared by all
 * consumers. INJECTS lists the classes the graph may inject into or hand out directly.
 */
package mobi.obletix.dashcam;

import android.content.SharedPreferences;
import android.location.Geocoder;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.dao.async.AsyncSession;

import java.util.Set;

import javax.inject.Provider;

import mobi.obletix.camera.DualCameraCheck;
import mobi.obletix.camera.NxCamera;
import mobi.obletix.camera.egl.recorder.AudioRecordController;
import mobi.obletix.camera.egl.recorder.AudioRecorderService;
import mobi.obletix.common.ImageProcessor;
import mobi.obletix.common.State;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.application.LifeCycleObserver;
import mobi.obletix.common.ffmpeg.FFmpegVideoProcessor;
import mobi.obletix.common.net.ConnectivityManager;
import mobi.obletix.common.tweaks.Tweaker;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.communicator.aws.AwsConnector;
import mobi.obletix.communicator.user.UserUpdater;
import mobi.obletix.dashcam.communicator.upload.LogsUploadManager;
import mobi.obletix.dashcam.communicator.upload.RideUploadManager;
import mobi.obletix.dashcam.communicator.upload.TrackerStore;
import mobi.obletix.dashcam.communicator.upload.UploadManager;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractor;
import mobi.obletix.dashcam.modules.dashcam.MicrophoneManager;
import mobi.obletix.dashcam.modules.dashcam.RideNotifier;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraSchedulerSupplier;
import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.dashcam.modules.dashcam.ride.incident.IncidentProcessor;
import mobi.obletix.dashcam.modules.history.HistoryInteractor;
import mobi.obletix.dashcam.modules.history.RideUploadInteractorsFactory;
import mobi.obletix.dashcam.modules.login.LoginInteractor;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.engine.signals.PermissionsManager;
import mobi.obletix.engine.signals.SignalCenter;
import mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducer;
import mobi.obletix.model.greendao.DaoSession;
import mobi.obletix.model.store.IncidentStore;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.user.LoginManager;
import mobi.obletix.user.SessionManager;

/**
 * A manifest of {@code @Provides} methods for {@link ApplicationModule}.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /** A manifest of the {@code @Provides} methods for {@link ApplicationModule}. */
  public ApplicationModule$$ModuleAdapter() {
    // The arguments after the module class are, in order: the entry-point keys, the classes
    // needing static injection, whether this module overrides other bindings (false), the included
    // modules, whether the module is complete (true) and whether it is a library (false). A
    // complete module with no includes must satisfy every key its adapters request, either here or
    // through an injectable constructor. In the adapters below, every key passed to requestBinding
    // is one that getBindings contributes.
    super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * Called once with the module instance while the graph is being assembled. Each adapter only
   * stores that instance, so nothing is constructed here; module methods run later, from get. Each
   * key string must match, character for character, the string other adapters pass to
   * requestBinding in attach. Otherwise linking looks for a different binding and fails or falls
   * back to a constructor binding.
   */
  @Override public void getBindings(BindingsGroup map, ApplicationModule module) {
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.login.LoginInteractor", new ProvidesLoginInteractorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.engine.signals.PermissionsManager", new ProvidesPermissionsManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider", new ProvidesRecognizedActivityProviderProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.engine.signals.ride.deducer.RideStateDeducer", new ProvidesRideStateDeducerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.common.net.ConnectivityManager", new ProvidesConnectivityManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.engine.signals.SignalCenter", new ProvidesSignalCenterProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.dashcam.ride.CameraSchedulerSupplier", new ProvidesCameraSchedulerSupplierProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.dashcam.DashcamInteractor", new ProvidesDashcamInteractorProvidesAdapter(module));
    // The key is RideUploadInteractorsFactory, but the backing method is
    // providesRideUploadInteractor. Anyone searching for the method by type has to use this key,
    // not the method name.
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.history.RideUploadInteractorsFactory", new ProvidesRideUploadInteractorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.common.application.LifeCycleObserver", new ProvidesLifeCycleObserverProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.storage.StorageManager", new ProvidesStorageManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer", new ProvidesRideManufacturerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.user.SessionManager", new ProvidesSessionManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.user.LoginManager", new ProvidesLoginManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.common.tweaks.Tweaker", new ProvidesTweakerProvidesAdapter(module));
    // The key includes the generic argument, so only a request for exactly State<RideStatus>
    // matches it. RideManufacturer and SignalCenter both request this string, so with singleton
    // scoping they receive the same State object.
    map.contributeProvidesBinding("mobi.obletix.common.State<mobi.obletix.dashcam.modules.dashcam.ride.RideStatus>", new ProvidesRideStatusProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.communicator.Communicator", new ProvidesCommunicatorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.communicator.ServiceContext", new ProvidesServiceContextProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.communicator.upload.RideUploadManager", new ProvidesRideUploadManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.communicator.upload.LogsUploadManager", new ProvidesLogsUploadManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.communicator.upload.UploadManager", new ProvidesUploadManagerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.communicator.aws.AwsConnector", new ProvidesAwsConnectorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.communicator.user.UserUpdater", new ProvidesUserUpdaterProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.history.HistoryInteractor", new ProvidesHistoryInteractorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.common.ffmpeg.FFmpegVideoProcessor", new ProvidesFFmpegVideoProcessorProvidesAdapter(module));
    // DaoSession is the root of the storage bindings below. AsyncSession, RideStore and
    // IncidentStore are all built on it, and because it is a singleton they share one DaoSession
    // per graph.
    map.contributeProvidesBinding("mobi.obletix.model.greendao.DaoSession", new ProvidesGreendaoSessionProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.async.AsyncSession", new ProvidesGreenDaoAsyncSessionProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.model.store.RideStore", new ProvidesRideStoreProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.model.store.IncidentStore", new ProvidesIncidentStoreProvidesAdapter(module));
    map.contributeProvidesBinding("android.location.Geocoder", new ProvidesGeocoderProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.dashcam.ride.incident.IncidentProcessor", new ProvidesIncidentProcessorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.common.VideoProcessor", new ProvidesVideoProcessorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.common.ImageProcessor", new ProvidesImageProcessorProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.communicator.upload.TrackerStore", new ProvidesTrackerStoreProvidesAdapter(module));
    // NxCamera is bound twice. The Named qualifier text, including the space in its value, is the
    // only thing that separates the back and front keys, so changing either string here without
    // changing CameraFlowController's attach breaks that lookup.
    map.contributeProvidesBinding("@javax.inject.Named(value=Back Camera)/mobi.obletix.camera.NxCamera", new ProvidesBackNxCameraProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=Front Camera)/mobi.obletix.camera.NxCamera", new ProvidesFrontNxCameraProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvidesSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.camera.DualCameraCheck", new ProvidesDualCameraCheckProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.camera.egl.recorder.AudioRecorderService", new ProvidesAudioRecorderServiceProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.camera.egl.recorder.AudioRecordController", new ProvidesAudioRecordControllerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController", new ProvidesCameraFlowControllerProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.dashcam.RideNotifier", new ProvidesRideNotifierProvidesAdapter(module));
    map.contributeProvidesBinding("mobi.obletix.dashcam.modules.dashcam.MicrophoneManager", new ProvidesMicrophoneManagerProvidesAdapter(module));
  }

  /**
   * This module's set of entry points.
   * <ul>
   * <li>{@link mobi.obletix.dashcam.modules.onboarding.OnboardingActivity}
   * <li>{@link mobi.obletix.dashcam.modules.onboarding.WalkthroughFragment}
   * <li>{@link mobi.obletix.dashcam.modules.onboarding.OnboardingIntroFragment}
   * <li>{@link mobi.obletix.dashcam.modules.onboarding.OnboardingIncidentInfoFragment}
   * <li>{@link mobi.obletix.dashcam.modules.onboarding.OnboardingIncidentVideoFragment}
   * <li>{@link mobi.obletix.dashcam.modules.onboarding.OnboardingTAndCFragment}
   * <li>{@link mobi.obletix.dashcam.modules.splash.SplashActivity}
   * <li>{@link mobi.obletix.dashcam.modules.login.LoginActivity}
   * <li>{@link mobi.obletix.dashcam.modules.history.OpenRidePageActivity}
   * <li>{@link mobi.obletix.dashcam.modules.login.LoginFragment}
   * <li>{@link mobi.obletix.dashcam.ObletixApplication}
   * <li>{@link mobi.obletix.dashcam.modules.login.VerifySmsFragment}
   * <li>{@link mobi.obletix.dashcam.modules.login.EnterUserInfoFragment}
   * <li>{@link mobi.obletix.common.tweaks.Tweaker}
   * <li>{@link mobi.obletix.dashcam.communicator.upload.UploadManager}
   * <li>{@link mobi.obletix.dashcam.modules.history.HistoryExpandableAdapter}
   * <li>{@link mobi.obletix.dashcam.modules.base.MainActivity}
   * <li>{@link mobi.obletix.dashcam.modules.dashcam.DashcamFragment}
   * <li>{@link mobi.obletix.dashcam.modules.history.HistoryListFragment}
   * <li>{@link mobi.obletix.engine.signals.ride.deducer.RideStateDeducer}
   * <li>{@link mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider}
   * <li>{@link mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer}
   * <li>{@link mobi.obletix.dashcam.service.CameraService}
   * <li>{@link mobi.obletix.dashcam.service.NotificationService}
   * <li>{@link mobi.obletix.dashcam.modules.history.RideUploadDialog}
   * <li>{@link mobi.obletix.common.ffmpeg.FFmpegVideoProcessor}
   * <li>{@link mobi.obletix.dashcam.modules.base.ObletixVideoContentProvider}
   * </ul>
   */
  private static final String[] INJECTS = {
      "members/mobi.obletix.dashcam.modules.onboarding.OnboardingActivity",
      "members/mobi.obletix.dashcam.modules.onboarding.WalkthroughFragment",
      "members/mobi.obletix.dashcam.modules.onboarding.OnboardingIntroFragment",
      "members/mobi.obletix.dashcam.modules.onboarding.OnboardingIncidentInfoFragment",
      "members/mobi.obletix.dashcam.modules.onboarding.OnboardingIncidentVideoFragment",
      "members/mobi.obletix.dashcam.modules.onboarding.OnboardingTAndCFragment",
      "members/mobi.obletix.dashcam.modules.splash.SplashActivity",
      "members/mobi.obletix.dashcam.modules.login.LoginActivity",
      "members/mobi.obletix.dashcam.modules.history.OpenRidePageActivity",
      "members/mobi.obletix.dashcam.modules.login.LoginFragment",
      "members/mobi.obletix.dashcam.ObletixApplication",
      "members/mobi.obletix.dashcam.modules.login.VerifySmsFragment",
      "members/mobi.obletix.dashcam.modules.login.EnterUserInfoFragment",
      "mobi.obletix.common.tweaks.Tweaker",
      "mobi.obletix.dashcam.communicator.upload.UploadManager",
      "members/mobi.obletix.dashcam.modules.history.HistoryExpandableAdapter",
      "members/mobi.obletix.dashcam.modules.base.MainActivity",
      "members/mobi.obletix.dashcam.modules.dashcam.DashcamFragment",
      "members/mobi.obletix.dashcam.modules.history.HistoryListFragment",
      "mobi.obletix.engine.signals.ride.deducer.RideStateDeducer",
      "mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider",
      "members/mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer",
      "members/mobi.obletix.dashcam.service.CameraService",
      "members/mobi.obletix.dashcam.service.NotificationService",
      "members/mobi.obletix.dashcam.modules.history.RideUploadDialog",
      "members/mobi.obletix.common.ffmpeg.FFmpegVideoProcessor",
      "members/mobi.obletix.dashcam.modules.base.ObletixVideoContentProvider",
  };

  /** A manifest of the static-injection {@code @Provides} methods for {@link ApplicationModule}. */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  /** A manifest of the module adapters for the
    * {@link mobi.obletix.dashcam.ApplicationModule}'s {@code includes} property. */
  private static final Class<?>[] INCLUDES = {
  };

  /**
   * Provides method for {@link ApplicationModule#providesMicrophoneManager}.
   */
  public static final class ProvidesMicrophoneManagerProvidesAdapter extends ProvidesBinding<MicrophoneManager> implements Provider<MicrophoneManager> {
    /**
     * Holds the ApplicationModule given to getBindings. get calls its providesMicrophoneManager,
     * so the module, not this adapter, decides how the object is built.
     */
    private final ApplicationModule module;
    /**
     * Binding fields such as this one are null until attach runs. get dereferences them, so
     * calling get on an unlinked adapter throws a NullPointerException.
     */
    private Binding<SignalCenter> signalCenter;
    private Binding<AudioRecordController> audioRecordController;

    public ProvidesMicrophoneManagerProvidesAdapter(ApplicationModule module) {
      // The second argument, true, marks this binding singleton. The first MicrophoneManager built
      // is cached and handed to every consumer, including DashcamInteractor. The last two
      // arguments name the module and method backing the binding.
      super("mobi.obletix.dashcam.modules.dashcam.MicrophoneManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesMicrophoneManager");
      this.module = module;
      // Clears the library flag, so in Dagger's graph analysis this binding is not exempt from
      // checks for unused bindings. Every adapter below sets it the same way.
      setLibrary(false);
    }

    /**
     * requestBinding returns a binding that may not be linked yet. That is why values are read
     * only in get and never here. ApplicationModule.class is passed as the requester, so a failed
     * lookup is reported against this module.
     */
    @Override public void attach(Linker linker) {
    signalCenter = (Binding<SignalCenter>) linker.requestBinding("mobi.obletix.engine.signals.SignalCenter", ApplicationModule.class, getClass().getClassLoader());
    audioRecordController = (Binding<AudioRecordController>) linker.requestBinding("mobi.obletix.camera.egl.recorder.AudioRecordController", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reports both bindings so the linker links them before this one is used and validation sees
     * the edges. Nothing goes into the members-injection set, because the module method receives
     * its inputs as arguments rather than through injected fields.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(signalCenter);
      getBindings.add(audioRecordController);
    }

    /**
     * Java evaluates arguments left to right, so on first use SignalCenter is created (with its
     * own five dependencies) before AudioRecordController. Because of singleton scoping, this body
     * runs once per graph.
     */
    @Override public MicrophoneManager get() {
      return module.providesMicrophoneManager(signalCenter.get(), audioRecordController.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRideNotifier}.
   */
  public static final class ProvidesRideNotifierProvidesAdapter extends ProvidesBinding<RideNotifier> implements Provider<RideNotifier> {
    /**
     * RideNotifier depends on DashcamInteractor, the adapter with the most inputs in this module,
     * so the first request for a RideNotifier builds that whole chain.
     */
    private final ApplicationModule module;
    private Binding<LifeCycleObserver> lifeCycleObserver;
    /**
     * This binding resolves to the same cached DashcamInteractor that CameraFlowController
     * receives, not a separate copy.
     */
    private Binding<DashcamInteractor> dashcamInteractor;

    public ProvidesRideNotifierProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.modules.dashcam.RideNotifier", true, "mobi.obletix.dashcam.ApplicationModule", "providesRideNotifier");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Two lookups, one per module method parameter. Each key must match a string contributed in
     * getBindings.
     */
    @Override public void attach(Linker linker) {
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
    dashcamInteractor = (Binding<DashcamInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.DashcamInteractor", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Both bindings are reported so that DashcamInteractor and everything under it are linked
     * before RideNotifier can be produced.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(lifeCycleObserver);
      getBindings.add(dashcamInteractor);
    }

    @Override public RideNotifier get() {
      // LifeCycleObserver is resolved first, then DashcamInteractor. The observer passed here is
      // the same singleton that DashcamInteractor was itself built with.
      return module.providesRideNotifier(lifeCycleObserver.get(), dashcamInteractor.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesCameraFlowController}.
   */
  public static final class ProvidesCameraFlowControllerProvidesAdapter extends ProvidesBinding<CameraFlowController> implements Provider<CameraFlowController> {
    /**
     * Gathers the inputs for CameraFlowController: the two cameras, the interactor, the
     * dual-camera check, the scheduler supplier and the audio controller.
     */
    private final ApplicationModule module;
    /**
     * backCamera and frontCamera share one type, so only the Named keys in attach keep them apart.
     * Swapping those two strings would swap the cameras passed to the module method without any
     * compile error.
     */
    private Binding<NxCamera> backCamera;
    private Binding<NxCamera> frontCamera;
    private Binding<DashcamInteractor> dashcamInteractor;
    private Binding<DualCameraCheck> dualCameraChecker;
    private Binding<CameraSchedulerSupplier> supplier;
    /**
     * Resolves to the same singleton AudioRecordController that MicrophoneManager receives, so
     * microphone handling and camera flow act on one controller.
     */
    private Binding<AudioRecordController> audioRecordController;

    public ProvidesCameraFlowControllerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController", true, "mobi.obletix.dashcam.ApplicationModule", "providesCameraFlowController");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // The qualifier text must match exactly the key used in getBindings. For example, "Back
    // Camera" with its space and capitals is a different key from "BackCamera".
    backCamera = (Binding<NxCamera>) linker.requestBinding("@javax.inject.Named(value=Back Camera)/mobi.obletix.camera.NxCamera", ApplicationModule.class, getClass().getClassLoader());
    frontCamera = (Binding<NxCamera>) linker.requestBinding("@javax.inject.Named(value=Front Camera)/mobi.obletix.camera.NxCamera", ApplicationModule.class, getClass().getClassLoader());
    dashcamInteractor = (Binding<DashcamInteractor>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.DashcamInteractor", ApplicationModule.class, getClass().getClassLoader());
    dualCameraChecker = (Binding<DualCameraCheck>) linker.requestBinding("mobi.obletix.camera.DualCameraCheck", ApplicationModule.class, getClass().getClassLoader());
    supplier = (Binding<CameraSchedulerSupplier>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.CameraSchedulerSupplier", ApplicationModule.class, getClass().getClassLoader());
    audioRecordController = (Binding<AudioRecordController>) linker.requestBinding("mobi.obletix.camera.egl.recorder.AudioRecordController", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Six bindings are reported. The back and front cameras each bring their own LifeCycleObserver
     * and AudioRecorderService edges, but those resolve to the same shared instances.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(backCamera);
      getBindings.add(frontCamera);
      getBindings.add(dashcamInteractor);
      getBindings.add(dualCameraChecker);
      getBindings.add(supplier);
      getBindings.add(audioRecordController);
    }

    @Override public CameraFlowController get() {
      // Argument order follows the module method's parameter order: back camera first, then front.
      // On first use the cameras are created before DashcamInteractor because of left-to-right
      // evaluation.
      return module.providesCameraFlowController(backCamera.get(), frontCamera.get(), dashcamInteractor.get(), dualCameraChecker.get(), supplier.get(), audioRecordController.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesAudioRecordController}.
   */
  public static final class ProvidesAudioRecordControllerProvidesAdapter extends ProvidesBinding<AudioRecordController> implements Provider<AudioRecordController> {
    /**
     * Sits in the middle of the audio chain: AudioRecordController needs AudioRecorderService,
     * which needs PermissionsManager, which needs SharedPreferences.
     */
    private final ApplicationModule module;
    private Binding<AudioRecorderService> audioRecorderService;

    public ProvidesAudioRecordControllerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.camera.egl.recorder.AudioRecordController", true, "mobi.obletix.dashcam.ApplicationModule", "providesAudioRecordController");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup by the AudioRecorderService key. This is the same binding the two camera adapters
    // request.
    audioRecorderService = (Binding<AudioRecorderService>) linker.requestBinding("mobi.obletix.camera.egl.recorder.AudioRecorderService", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the service lets validation follow the audio chain down to SharedPreferences.
      getBindings.add(audioRecorderService);
    }

    @Override public AudioRecordController get() {
      // On first use this creates the AudioRecorderService, and with it the PermissionsManager and
      // SharedPreferences, if no other consumer has created them yet.
      return module.providesAudioRecordController(audioRecorderService.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesAudioRecorderService}.
   */
  public static final class ProvidesAudioRecorderServiceProvidesAdapter extends ProvidesBinding<AudioRecorderService> implements Provider<AudioRecorderService> {
    /**
     * AudioRecorderService is requested by the audio controller and by both camera adapters.
     * Because it is a singleton, all three share one service.
     */
    private final ApplicationModule module;
    private Binding<PermissionsManager> permissionsManager;

    public ProvidesAudioRecorderServiceProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.camera.egl.recorder.AudioRecorderService", true, "mobi.obletix.dashcam.ApplicationModule", "providesAudioRecorderService");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // PermissionsManager is also requested by SignalCenter and DashcamInteractor, so permission
    // state comes from one shared object.
    permissionsManager = (Binding<PermissionsManager>) linker.requestBinding("mobi.obletix.engine.signals.PermissionsManager", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // A single dependency edge. Without it, validation would not see that audio recording needs
      // SharedPreferences through PermissionsManager.
      getBindings.add(permissionsManager);
    }

    @Override public AudioRecorderService get() {
      // Passes the resolved PermissionsManager to the module method. The service is created only
      // when the first of its three consumers is built.
      return module.providesAudioRecorderService(permissionsManager.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesDualCameraCheck}.
   */
  public static final class ProvidesDualCameraCheckProvidesAdapter extends ProvidesBinding<DualCameraCheck> implements Provider<DualCameraCheck> {
    /**
     * DualCameraCheck takes no inputs, so this adapter overrides neither attach nor
     * getDependencies, and the linker has nothing to resolve before get.
     */
    private final ApplicationModule module;

    public ProvidesDualCameraCheckProvidesAdapter(ApplicationModule module) {
      // Singleton, so the check object is built once and reused for every CameraFlowController
      // request in the graph.
      super("mobi.obletix.camera.DualCameraCheck", true, "mobi.obletix.dashcam.ApplicationModule", "providesDualCameraCheck");
      this.module = module;
      setLibrary(false);
    }

    @Override public DualCameraCheck get() {
      // Calls the no-argument module method. Any work done while constructing the check happens on
      // the thread that first needs CameraFlowController.
      return module.providesDualCameraCheck();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesSharedPreferences}.
   */
  public static final class ProvidesSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    /**
     * SharedPreferences has no inputs here. PermissionsManager is the only adapter in this module
     * that requests it.
     */
    private final ApplicationModule module;

    public ProvidesSharedPreferencesProvidesAdapter(ApplicationModule module) {
      // The key is the plain platform type name, so every request for SharedPreferences in this
      // graph resolves to whatever instance providesSharedPreferences returns.
      super("android.content.SharedPreferences", true, "mobi.obletix.dashcam.ApplicationModule", "providesSharedPreferences");
      this.module = module;
      setLibrary(false);
    }

    @Override public SharedPreferences get() {
      // Runs once per graph because of singleton scoping. Later requests receive the cached
      // preferences object.
      return module.providesSharedPreferences();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesFrontNxCamera}.
   */
  public static final class ProvidesFrontNxCameraProvidesAdapter extends ProvidesBinding<NxCamera> implements Provider<NxCamera> {
    /**
     * The front and back camera adapters have identical dependencies. They differ only in their
     * key and in which module method get calls.
     */
    private final ApplicationModule module;
    /**
     * lco holds the LifeCycleObserver binding. It is the same singleton that nine adapters in this
     * module request.
     */
    private Binding<LifeCycleObserver> lco;
    private Binding<AudioRecorderService> audioService;

    public ProvidesFrontNxCameraProvidesAdapter(ApplicationModule module) {
      // The Named qualifier in this key is what lets the graph hold a second NxCamera alongside
      // the back camera.
      super("@javax.inject.Named(value=Front Camera)/mobi.obletix.camera.NxCamera", true, "mobi.obletix.dashcam.ApplicationModule", "providesFrontNxCamera");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Requests the plain LifeCycleObserver and AudioRecorderService keys. Neither is qualified, so
    // both cameras receive the same two instances.
    lco = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
    audioService = (Binding<AudioRecorderService>) linker.requestBinding("mobi.obletix.camera.egl.recorder.AudioRecorderService", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Both edges are reported so that the audio chain is linked before a camera can be produced.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(lco);
      getBindings.add(audioService);
    }

    @Override public NxCamera get() {
      // Calls providesFrontNxCamera, not the back-camera method. Keeping this call paired with the
      // front key is what keeps the two cameras distinct.
      return module.providesFrontNxCamera(lco.get(), audioService.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesBackNxCamera}.
   */
  public static final class ProvidesBackNxCameraProvidesAdapter extends ProvidesBinding<NxCamera> implements Provider<NxCamera> {
    /**
     * Mirrors the front-camera adapter. Changes to one camera's dependencies usually need the same
     * change here, and in the module method, to keep both consistent.
     */
    private final ApplicationModule module;
    private Binding<LifeCycleObserver> lco;
    private Binding<AudioRecorderService> audioService;

    public ProvidesBackNxCameraProvidesAdapter(ApplicationModule module) {
      // Back-camera key. CameraFlowController's backCamera field requests exactly this string.
      super("@javax.inject.Named(value=Back Camera)/mobi.obletix.camera.NxCamera", true, "mobi.obletix.dashcam.ApplicationModule", "providesBackNxCamera");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Same two lookups as the front camera. The returned bindings are shared, so both cameras
    // observe one lifecycle object.
    lco = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
    audioService = (Binding<AudioRecorderService>) linker.requestBinding("mobi.obletix.camera.egl.recorder.AudioRecorderService", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * The same dependency edges as the front camera are reported.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(lco);
      getBindings.add(audioService);
    }

    @Override public NxCamera get() {
      // Calls providesBackNxCamera with the shared observer and audio service. Singleton scoping
      // keeps one back camera per graph.
      return module.providesBackNxCamera(lco.get(), audioService.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesTrackerStore}.
   */
  public static final class ProvidesTrackerStoreProvidesAdapter extends ProvidesBinding<TrackerStore> implements Provider<TrackerStore> {
    /**
     * TrackerStore combines local storage with the AWS connector. RideUploadManager is its only
     * consumer in this module.
     */
    private final ApplicationModule module;
    private Binding<StorageManager> storageManager;
    /**
     * AwsConnector itself depends on UserUpdater and SignalCenter, so building a TrackerStore can
     * pull in the user and signal chains.
     */
    private Binding<AwsConnector> awsConnector;

    public ProvidesTrackerStoreProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.communicator.upload.TrackerStore", true, "mobi.obletix.dashcam.ApplicationModule", "providesTrackerStore");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Keys for StorageManager and AwsConnector. Both are singletons shared with many other
    // adapters.
    storageManager = (Binding<StorageManager>) linker.requestBinding("mobi.obletix.dashcam.storage.StorageManager", ApplicationModule.class, getClass().getClassLoader());
    awsConnector = (Binding<AwsConnector>) linker.requestBinding("mobi.obletix.communicator.aws.AwsConnector", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reports both edges so they are linked before RideUploadManager asks for this store.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(storageManager);
      getBindings.add(awsConnector);
    }

    @Override public TrackerStore get() {
      // StorageManager is created first, which on first use also builds SessionManager and
      // LifeCycleObserver. AwsConnector is created second.
      return module.providesTrackerStore(storageManager.get(), awsConnector.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesImageProcessor}.
   */
  public static final class ProvidesImageProcessorProvidesAdapter extends ProvidesBinding<ImageProcessor> implements Provider<ImageProcessor> {
    /**
     * ImageProcessor has no inputs. IncidentProcessor is its only consumer here.
     */
    private final ApplicationModule module;

    public ProvidesImageProcessorProvidesAdapter(ApplicationModule module) {
      // Singleton, so one image processor serves every incident processed in the graph.
      super("mobi.obletix.common.ImageProcessor", true, "mobi.obletix.dashcam.ApplicationModule", "providesImageProcessor");
      this.module = module;
      setLibrary(false);
    }

    @Override public ImageProcessor get() {
      // A no-argument module call. The result is cached after the first IncidentProcessor is
      // built.
      return module.providesImageProcessor();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesVideoProcessor}.
   */
  public static final class ProvidesVideoProcessorProvidesAdapter extends ProvidesBinding<VideoProcessor> implements Provider<VideoProcessor> {
    /**
     * VideoProcessor wraps storage and an FFmpegVideoProcessor. IncidentProcessor,
     * HistoryInteractor and the ride-upload factory all request it.
     */
    private final ApplicationModule module;
    private Binding<StorageManager> storageManager;
    /**
     * ffmpeg resolves to the singleton FFmpegVideoProcessor. HistoryInteractor later receives that
     * same instance directly as well as inside this VideoProcessor.
     */
    private Binding<FFmpegVideoProcessor> ffmpeg;

    public ProvidesVideoProcessorProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.common.VideoProcessor", true, "mobi.obletix.dashcam.ApplicationModule", "providesVideoProcessor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Requests StorageManager and the FFmpegVideoProcessor key. The latter is also listed in
    // INJECTS as a members key.
    storageManager = (Binding<StorageManager>) linker.requestBinding("mobi.obletix.dashcam.storage.StorageManager", ApplicationModule.class, getClass().getClassLoader());
    ffmpeg = (Binding<FFmpegVideoProcessor>) linker.requestBinding("mobi.obletix.common.ffmpeg.FFmpegVideoProcessor", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Both edges are reported so storage and FFmpeg are linked before any of the three consumers.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(storageManager);
      getBindings.add(ffmpeg);
    }

    @Override public VideoProcessor get() {
      // On first use, StorageManager is created (or reused) before the FFmpeg processor.
      return module.providesVideoProcessor(storageManager.get(), ffmpeg.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesIncidentProcessor}.
   */
  public static final class ProvidesIncidentProcessorProvidesAdapter extends ProvidesBinding<IncidentProcessor> implements Provider<IncidentProcessor> {
    /**
     * IncidentProcessor has six inputs covering video, images, storage, upload, persistence and
     * geocoding. DashcamInteractor is its only consumer in this module.
     */
    private final ApplicationModule module;
    private Binding<VideoProcessor> videoProcessor;
    private Binding<ImageProcessor> imageProcessor;
    private Binding<StorageManager> storageManager;
    /**
     * Despite its name, uploadManager is bound to the RideUploadManager key, not the UploadManager
     * key. The two are separate bindings with separate module methods.
     */
    private Binding<RideUploadManager> uploadManager;
    private Binding<IncidentStore> incidentStore;
    /**
     * Geocoder is a singleton, so the instance here is the same one DashcamInteractor receives.
     */
    private Binding<Geocoder> geocoder;

    public ProvidesIncidentProcessorProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.modules.dashcam.ride.incident.IncidentProcessor", true, "mobi.obletix.dashcam.ApplicationModule", "providesIncidentProcessor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Six lookups, in the same order as the module method's parameters. Keeping attach,
    // getDependencies and get in one order makes mismatches easy to spot.
    videoProcessor = (Binding<VideoProcessor>) linker.requestBinding("mobi.obletix.common.VideoProcessor", ApplicationModule.class, getClass().getClassLoader());
    imageProcessor = (Binding<ImageProcessor>) linker.requestBinding("mobi.obletix.common.ImageProcessor", ApplicationModule.class, getClass().getClassLoader());
    storageManager = (Binding<StorageManager>) linker.requestBinding("mobi.obletix.dashcam.storage.StorageManager", ApplicationModule.class, getClass().getClassLoader());
    uploadManager = (Binding<RideUploadManager>) linker.requestBinding("mobi.obletix.dashcam.communicator.upload.RideUploadManager", ApplicationModule.class, getClass().getClassLoader());
    incidentStore = (Binding<IncidentStore>) linker.requestBinding("mobi.obletix.model.store.IncidentStore", ApplicationModule.class, getClass().getClassLoader());
    geocoder = (Binding<Geocoder>) linker.requestBinding("android.location.Geocoder", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reporting all six edges lets validation catch a missing binding anywhere under
     * IncidentProcessor before it is first used.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(videoProcessor);
      getBindings.add(imageProcessor);
      getBindings.add(storageManager);
      getBindings.add(uploadManager);
      getBindings.add(incidentStore);
      getBindings.add(geocoder);
    }

    @Override public IncidentProcessor get() {
      // Left-to-right evaluation builds VideoProcessor first and Geocoder last. RideUploadManager,
      // in the middle, brings the upload, session and ride-manufacturing chains.
      return module.providesIncidentProcessor(videoProcessor.get(), imageProcessor.get(), storageManager.get(), uploadManager.get(), incidentStore.get(), geocoder.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesGeocoder}.
   */
  public static final class ProvidesGeocoderProvidesAdapter extends ProvidesBinding<Geocoder> implements Provider<Geocoder> {
    /**
     * Geocoder takes no inputs from the graph. How it is configured is decided entirely inside
     * providesGeocoder.
     */
    private final ApplicationModule module;

    public ProvidesGeocoderProvidesAdapter(ApplicationModule module) {
      // The platform class name is the key, so any consumer asking for Geocoder in this graph gets
      // the one module-provided instance.
      super("android.location.Geocoder", true, "mobi.obletix.dashcam.ApplicationModule", "providesGeocoder");
      this.module = module;
      setLibrary(false);
    }

    @Override public Geocoder get() {
      // Built once and shared by IncidentProcessor and DashcamInteractor.
      return module.providesGeocoder();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesIncidentStore}.
   */
  public static final class ProvidesIncidentStoreProvidesAdapter extends ProvidesBinding<IncidentStore> implements Provider<IncidentStore> {
    /**
     * IncidentStore receives both the synchronous and the asynchronous greenDAO session. The
     * asynchronous one is itself derived from the same DaoSession.
     */
    private final ApplicationModule module;
    /**
     * greenDaoSession resolves to the singleton DaoSession, so incidents and rides are persisted
     * through one session object.
     */
    private Binding<DaoSession> greenDaoSession;
    private Binding<AsyncSession> asyncSession;

    public ProvidesIncidentStoreProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.model.store.IncidentStore", true, "mobi.obletix.dashcam.ApplicationModule", "providesIncidentStore");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Requests the DaoSession and AsyncSession keys. Their strings must match getBindings exactly,
    // including the de.greenrobot package of AsyncSession.
    greenDaoSession = (Binding<DaoSession>) linker.requestBinding("mobi.obletix.model.greendao.DaoSession", ApplicationModule.class, getClass().getClassLoader());
    asyncSession = (Binding<AsyncSession>) linker.requestBinding("de.greenrobot.dao.async.AsyncSession", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Both edges are reported. Through DaoSession, validation also reaches StorageManager and the
     * login chain.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(greenDaoSession);
      getBindings.add(asyncSession);
    }

    @Override public IncidentStore get() {
      // DaoSession is resolved before AsyncSession, which then uses that already-cached DaoSession
      // as its own input.
      return module.providesIncidentStore(greenDaoSession.get(), asyncSession.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRideStore}.
   */
  public static final class ProvidesRideStoreProvidesAdapter extends ProvidesBinding<RideStore> implements Provider<RideStore> {
    /**
     * RideStore is requested by RideUploadManager, HistoryInteractor, the ride-upload factory and
     * DashcamInteractor. Being a singleton, all of them share one store.
     */
    private final ApplicationModule module;
    /**
     * greenDaoSession is the same DaoSession given to IncidentStore, so both stores operate on a
     * single session.
     */
    private Binding<DaoSession> greenDaoSession;
    private Binding<AsyncSession> asyncSession;

    public ProvidesRideStoreProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.model.store.RideStore", true, "mobi.obletix.dashcam.ApplicationModule", "providesRideStore");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Same two keys as IncidentStore. Both stores resolve to identical session instances.
    greenDaoSession = (Binding<DaoSession>) linker.requestBinding("mobi.obletix.model.greendao.DaoSession", ApplicationModule.class, getClass().getClassLoader());
    asyncSession = (Binding<AsyncSession>) linker.requestBinding("de.greenrobot.dao.async.AsyncSession", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * The session edges are reported so the database is linked before any ride consumer is built.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(greenDaoSession);
      getBindings.add(asyncSession);
    }

    @Override public RideStore get() {
      // On first use, DaoSession is created first, then AsyncSession from that same session.
      return module.providesRideStore(greenDaoSession.get(), asyncSession.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesGreenDaoAsyncSession}.
   */
  public static final class ProvidesGreenDaoAsyncSessionProvidesAdapter extends ProvidesBinding<AsyncSession> implements Provider<AsyncSession> {
    /**
     * AsyncSession depends only on DaoSession. It is the asynchronous companion that both stores
     * receive.
     */
    private final ApplicationModule module;
    /**
     * session resolves to the singleton DaoSession, so the async session always wraps the same
     * session the stores use directly.
     */
    private Binding<DaoSession> session;

    public ProvidesGreenDaoAsyncSessionProvidesAdapter(ApplicationModule module) {
      super("de.greenrobot.dao.async.AsyncSession", true, "mobi.obletix.dashcam.ApplicationModule", "providesGreenDaoAsyncSession");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup. The DaoSession key is shared by three adapters: this one and the two stores.
    session = (Binding<DaoSession>) linker.requestBinding("mobi.obletix.model.greendao.DaoSession", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting DaoSession lets validation follow the chain into StorageManager.
      getBindings.add(session);
    }

    @Override public AsyncSession get() {
      // Runs once per graph. Both stores then receive the cached AsyncSession.
      return module.providesGreenDaoAsyncSession(session.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesGreendaoSession}.
   */
  public static final class ProvidesGreendaoSessionProvidesAdapter extends ProvidesBinding<DaoSession> implements Provider<DaoSession> {
    /**
     * The DaoSession is built from StorageManager. Any database use therefore first requires
     * StorageManager, SessionManager, LoginManager, Communicator, ServiceContext and
     * LifeCycleObserver.
     */
    private final ApplicationModule module;
    /**
     * A singleton StorageManager, shared with TrackerStore, VideoProcessor, IncidentProcessor,
     * RideManufacturer, the ride-upload factory and DashcamInteractor.
     */
    private Binding<StorageManager> storageManager;

    public ProvidesGreendaoSessionProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.model.greendao.DaoSession", true, "mobi.obletix.dashcam.ApplicationModule", "providesGreendaoSession");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup by the StorageManager key.
    storageManager = (Binding<StorageManager>) linker.requestBinding("mobi.obletix.dashcam.storage.StorageManager", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // This edge is what makes every store and session depend on the storage and login chain
      // during validation.
      getBindings.add(storageManager);
    }

    @Override public DaoSession get() {
      // Passes the shared StorageManager to the module method. The session is then cached and
      // reused by all database consumers.
      return module.providesGreendaoSession(storageManager.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesFFmpegVideoProcessor}.
   */
  public static final class ProvidesFFmpegVideoProcessorProvidesAdapter extends ProvidesBinding<FFmpegVideoProcessor> implements Provider<FFmpegVideoProcessor> {
    /**
     * FFmpegVideoProcessor takes no inputs. It is both provided here and listed in INJECTS as a
     * members key, so the graph can also inject into instances of it.
     */
    private final ApplicationModule module;

    public ProvidesFFmpegVideoProcessorProvidesAdapter(ApplicationModule module) {
      // Singleton, so VideoProcessor and HistoryInteractor receive the same FFmpeg processor.
      super("mobi.obletix.common.ffmpeg.FFmpegVideoProcessor", true, "mobi.obletix.dashcam.ApplicationModule", "providesFFmpegVideoProcessor");
      this.module = module;
      setLibrary(false);
    }

    @Override public FFmpegVideoProcessor get() {
      // A no-argument module call, made once per graph on first request.
      return module.providesFFmpegVideoProcessor();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesHistoryInteractor}.
   */
  public static final class ProvidesHistoryInteractorProvidesAdapter extends ProvidesBinding<HistoryInteractor> implements Provider<HistoryInteractor> {
    /**
     * HistoryInteractor has seven inputs, from storage through upload and video processing.
     */
    private final ApplicationModule module;
    private Binding<RideStore> rideStore;
    private Binding<IncidentStore> incidentStore;
    private Binding<VideoProcessor> videoProcessor;
    private Binding<Communicator> communicator;
    /**
     * rideUploadManager and uploadManager are two different keys, RideUploadManager and
     * UploadManager. Both are passed on, and RideUploadManager itself holds the same UploadManager
     * instance.
     */
    private Binding<RideUploadManager> rideUploadManager;
    private Binding<UploadManager> uploadManager;
    /**
     * ffmpeg is the same FFmpegVideoProcessor already inside videoProcessor, passed here a second
     * time as a direct argument.
     */
    private Binding<FFmpegVideoProcessor> ffmpeg;

    public ProvidesHistoryInteractorProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.modules.history.HistoryInteractor", true, "mobi.obletix.dashcam.ApplicationModule", "providesHistoryInteractor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Seven lookups in parameter order. Each key appears in getBindings.
    rideStore = (Binding<RideStore>) linker.requestBinding("mobi.obletix.model.store.RideStore", ApplicationModule.class, getClass().getClassLoader());
    incidentStore = (Binding<IncidentStore>) linker.requestBinding("mobi.obletix.model.store.IncidentStore", ApplicationModule.class, getClass().getClassLoader());
    videoProcessor = (Binding<VideoProcessor>) linker.requestBinding("mobi.obletix.common.VideoProcessor", ApplicationModule.class, getClass().getClassLoader());
    communicator = (Binding<Communicator>) linker.requestBinding("mobi.obletix.communicator.Communicator", ApplicationModule.class, getClass().getClassLoader());
    rideUploadManager = (Binding<RideUploadManager>) linker.requestBinding("mobi.obletix.dashcam.communicator.upload.RideUploadManager", ApplicationModule.class, getClass().getClassLoader());
    uploadManager = (Binding<UploadManager>) linker.requestBinding("mobi.obletix.dashcam.communicator.upload.UploadManager", ApplicationModule.class, getClass().getClassLoader());
    ffmpeg = (Binding<FFmpegVideoProcessor>) linker.requestBinding("mobi.obletix.common.ffmpeg.FFmpegVideoProcessor", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * All seven edges are reported so the history screen's dependencies are validated together.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(rideStore);
      getBindings.add(incidentStore);
      getBindings.add(videoProcessor);
      getBindings.add(communicator);
      getBindings.add(rideUploadManager);
      getBindings.add(uploadManager);
      getBindings.add(ffmpeg);
    }

    @Override public HistoryInteractor get() {
      // Left-to-right evaluation creates RideStore first and the FFmpeg processor last. Shared
      // singletons built earlier in the chain, such as DaoSession, are reused rather than rebuilt.
      return module.providesHistoryInteractor(rideStore.get(), incidentStore.get(), videoProcessor.get(), communicator.get(), rideUploadManager.get(), uploadManager.get(), ffmpeg.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesUserUpdater}.
   */
  public static final class ProvidesUserUpdaterProvidesAdapter extends ProvidesBinding<UserUpdater> implements Provider<UserUpdater> {
    /**
     * UserUpdater combines session, communication and lifecycle. AwsConnector and Tweaker both
     * depend on it.
     */
    private final ApplicationModule module;
    private Binding<SessionManager> sessionManager;
    private Binding<Communicator> communicator;
    /**
     * LifeCycleObserver here is the same singleton the cameras, storage and signal adapters
     * receive.
     */
    private Binding<LifeCycleObserver> lifeCycleObserver;

    public ProvidesUserUpdaterProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.communicator.user.UserUpdater", true, "mobi.obletix.dashcam.ApplicationModule", "providesUserUpdater");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Three lookups. SessionManager brings in LoginManager and Communicator, so Communicator ends
    // up requested both directly and indirectly, but it resolves to one instance.
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", ApplicationModule.class, getClass().getClassLoader());
    communicator = (Binding<Communicator>) linker.requestBinding("mobi.obletix.communicator.Communicator", ApplicationModule.class, getClass().getClassLoader());
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reports the three edges, making UserUpdater's link to the login chain visible to validation.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionManager);
      getBindings.add(communicator);
      getBindings.add(lifeCycleObserver);
    }

    @Override public UserUpdater get() {
      // SessionManager is created first. Its own chain builds Communicator, so the later
      // communicator.get() returns the already-cached instance.
      return module.providesUserUpdater(sessionManager.get(), communicator.get(), lifeCycleObserver.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesAwsConnector}.
   */
  public static final class ProvidesAwsConnectorProvidesAdapter extends ProvidesBinding<AwsConnector> implements Provider<AwsConnector> {
    /**
     * AwsConnector is built from UserUpdater and SignalCenter. TrackerStore, UploadManager and
     * LoginInteractor request it.
     */
    private final ApplicationModule module;
    private Binding<UserUpdater> userUpdater;
    /**
     * SignalCenter here is the same singleton MicrophoneManager, RideManufacturer and
     * DashcamInteractor receive.
     */
    private Binding<SignalCenter> signalCenter;

    public ProvidesAwsConnectorProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.communicator.aws.AwsConnector", true, "mobi.obletix.dashcam.ApplicationModule", "providesAwsConnector");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Two lookups, covering the user chain and the signal chain.
    userUpdater = (Binding<UserUpdater>) linker.requestBinding("mobi.obletix.communicator.user.UserUpdater", ApplicationModule.class, getClass().getClassLoader());
    signalCenter = (Binding<SignalCenter>) linker.requestBinding("mobi.obletix.engine.signals.SignalCenter", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Both edges are reported so the full user and signal dependencies are linked before any
     * upload path runs.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(userUpdater);
      getBindings.add(signalCenter);
    }

    @Override public AwsConnector get() {
      // UserUpdater is created before SignalCenter. Each is built once per graph and reused by
      // later consumers.
      return module.providesAwsConnector(userUpdater.get(), signalCenter.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesUploadManager}.
   */
  public static final class ProvidesUploadManagerProvidesAdapter extends ProvidesBinding<UploadManager> implements Provider<UploadManager> {
    /**
     * UploadManager depends only on AwsConnector. It is also a plain key in INJECTS, so it can be
     * fetched directly from the graph.
     */
    private final ApplicationModule module;
    /**
     * One AwsConnector binding, shared with TrackerStore and LoginInteractor.
     */
    private Binding<AwsConnector> awsConnector;

    public ProvidesUploadManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.communicator.upload.UploadManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesUploadManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // The AwsConnector key string must match the one contributed in getBindings.
    awsConnector = (Binding<AwsConnector>) linker.requestBinding("mobi.obletix.communicator.aws.AwsConnector", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting AwsConnector lets validation follow the chain into UserUpdater and SignalCenter.
      getBindings.add(awsConnector);
    }

    @Override public UploadManager get() {
      // Built once per graph. LogsUploadManager, RideUploadManager and HistoryInteractor then
      // receive this same UploadManager.
      return module.providesUploadManager(awsConnector.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesLogsUploadManager}.
   */
  public static final class ProvidesLogsUploadManagerProvidesAdapter extends ProvidesBinding<LogsUploadManager> implements Provider<LogsUploadManager> {
    /**
     * LogsUploadManager pairs the generic uploader with the current session.
     */
    private final ApplicationModule module;
    /**
     * uploader is bound to the UploadManager key, so logs and rides go through one shared
     * UploadManager.
     */
    private Binding<UploadManager> uploader;
    private Binding<SessionManager> sessionManager;

    public ProvidesLogsUploadManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.communicator.upload.LogsUploadManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesLogsUploadManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Two lookups: UploadManager, then SessionManager.
    uploader = (Binding<UploadManager>) linker.requestBinding("mobi.obletix.dashcam.communicator.upload.UploadManager", ApplicationModule.class, getClass().getClassLoader());
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Both edges are reported so the upload and session chains are linked together.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(uploader);
      getBindings.add(sessionManager);
    }

    @Override public LogsUploadManager get() {
      // Passes the shared uploader and session manager in that order, matching the module method's
      // parameters.
      return module.providesLogsUploadManager(uploader.get(), sessionManager.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRideUploadManager}.
   */
  public static final class ProvidesRideUploadManagerProvidesAdapter extends ProvidesBinding<RideUploadManager> implements Provider<RideUploadManager> {
    /**
     * RideUploadManager has six inputs. IncidentProcessor, HistoryInteractor and DashcamInteractor
     * request it.
     */
    private final ApplicationModule module;
    /**
     * resourceUploadManager is bound to the UploadManager key. It is the same object
     * LogsUploadManager calls uploader.
     */
    private Binding<UploadManager> resourceUploadManager;
    private Binding<Communicator> communicator;
    private Binding<TrackerStore> trackerStore;
    /**
     * RideManufacturer is also a members key in INJECTS, but here it is obtained through its
     * provides binding.
     */
    private Binding<RideManufacturer> rideManufacturer;
    private Binding<RideStore> rideStore;
    private Binding<SessionManager> sessionManager;

    public ProvidesRideUploadManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.communicator.upload.RideUploadManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesRideUploadManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Six lookups in parameter order, covering upload, network, tracking, ride creation,
    // persistence and session.
    resourceUploadManager = (Binding<UploadManager>) linker.requestBinding("mobi.obletix.dashcam.communicator.upload.UploadManager", ApplicationModule.class, getClass().getClassLoader());
    communicator = (Binding<Communicator>) linker.requestBinding("mobi.obletix.communicator.Communicator", ApplicationModule.class, getClass().getClassLoader());
    trackerStore = (Binding<TrackerStore>) linker.requestBinding("mobi.obletix.dashcam.communicator.upload.TrackerStore", ApplicationModule.class, getClass().getClassLoader());
    rideManufacturer = (Binding<RideManufacturer>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer", ApplicationModule.class, getClass().getClassLoader());
    rideStore = (Binding<RideStore>) linker.requestBinding("mobi.obletix.model.store.RideStore", ApplicationModule.class, getClass().getClassLoader());
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reporting all six edges pulls TrackerStore, RideManufacturer and RideStore into validation
     * whenever this binding is checked.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resourceUploadManager);
      getBindings.add(communicator);
      getBindings.add(trackerStore);
      getBindings.add(rideManufacturer);
      getBindings.add(rideStore);
      getBindings.add(sessionManager);
    }

    @Override public RideUploadManager get() {
      // Evaluation runs from UploadManager to SessionManager. By the time sessionManager.get()
      // runs, earlier arguments have usually already built and cached the session.
      return module.providesRideUploadManager(resourceUploadManager.get(), communicator.get(), trackerStore.get(), rideManufacturer.get(), rideStore.get(), sessionManager.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesServiceContext}.
   */
  public static final class ProvidesServiceContextProvidesAdapter extends ProvidesBinding<ServiceContext> implements Provider<ServiceContext> {
    /**
     * ServiceContext takes no inputs. Communicator is its only consumer in this module.
     */
    private final ApplicationModule module;

    public ProvidesServiceContextProvidesAdapter(ApplicationModule module) {
      // Singleton, so one ServiceContext backs the shared Communicator.
      super("mobi.obletix.communicator.ServiceContext", true, "mobi.obletix.dashcam.ApplicationModule", "providesServiceContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public ServiceContext get() {
      // A no-argument module call made once per graph.
      return module.providesServiceContext();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesCommunicator}.
   */
  public static final class ProvidesCommunicatorProvidesAdapter extends ProvidesBinding<Communicator> implements Provider<Communicator> {
    /**
     * Communicator is built from ServiceContext. LoginManager, UserUpdater, RideUploadManager,
     * HistoryInteractor and LoginInteractor all receive this one instance.
     */
    private final ApplicationModule module;
    /**
     * context resolves to the singleton ServiceContext.
     */
    private Binding<ServiceContext> context;

    public ProvidesCommunicatorProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.communicator.Communicator", true, "mobi.obletix.dashcam.ApplicationModule", "providesCommunicator");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup, by the ServiceContext key.
    context = (Binding<ServiceContext>) linker.requestBinding("mobi.obletix.communicator.ServiceContext", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // This edge ends the login chain: SessionManager, then LoginManager, then Communicator, then
      // ServiceContext.
      getBindings.add(context);
    }

    @Override public Communicator get() {
      // Creating the Communicator first creates the ServiceContext if it does not exist yet.
      return module.providesCommunicator(context.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRideStatus}.
   */
  public static final class ProvidesRideStatusProvidesAdapter extends ProvidesBinding<State<RideStatus>> implements Provider<State<RideStatus>> {
    /**
     * The State<RideStatus> binding has no inputs. Because it is a singleton, SignalCenter and
     * RideManufacturer share one state object.
     */
    private final ApplicationModule module;

    public ProvidesRideStatusProvidesAdapter(ApplicationModule module) {
      // The key repeats the generic argument verbatim. A consumer asking for State without
      // RideStatus, or with another argument, does not match it.
      super("mobi.obletix.common.State<mobi.obletix.dashcam.modules.dashcam.ride.RideStatus>", true, "mobi.obletix.dashcam.ApplicationModule", "providesRideStatus");
      this.module = module;
      setLibrary(false);
    }

    @Override public State<RideStatus> get() {
      // Built once. Both consumers then observe and act on the same State instance.
      return module.providesRideStatus();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesTweaker}.
   */
  public static final class ProvidesTweakerProvidesAdapter extends ProvidesBinding<Tweaker> implements Provider<Tweaker> {
    /**
     * Tweaker depends only on UserUpdater. It is a plain key in INJECTS, so it can be fetched
     * directly from the graph.
     */
    private final ApplicationModule module;
    /**
     * UserUpdater is the same singleton AwsConnector uses.
     */
    private Binding<UserUpdater> userUpdater;

    public ProvidesTweakerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.common.tweaks.Tweaker", true, "mobi.obletix.dashcam.ApplicationModule", "providesTweaker");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup, by the UserUpdater key.
    userUpdater = (Binding<UserUpdater>) linker.requestBinding("mobi.obletix.communicator.user.UserUpdater", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting UserUpdater brings the session and communicator chain into Tweaker's validation.
      getBindings.add(userUpdater);
    }

    @Override public Tweaker get() {
      // Building the first Tweaker may build UserUpdater and, through it, the whole login chain.
      return module.providesTweaker(userUpdater.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesLoginManager}.
   */
  public static final class ProvidesLoginManagerProvidesAdapter extends ProvidesBinding<LoginManager> implements Provider<LoginManager> {
    /**
     * LoginManager is built from Communicator. SessionManager and LoginInteractor request it.
     */
    private final ApplicationModule module;
    /**
     * communicator is the singleton Communicator shared across the module.
     */
    private Binding<Communicator> communicator;

    public ProvidesLoginManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.user.LoginManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesLoginManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup, by the Communicator key.
    communicator = (Binding<Communicator>) linker.requestBinding("mobi.obletix.communicator.Communicator", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // A single edge. It is how SessionManager's dependence on Communicator becomes visible to
      // validation.
      getBindings.add(communicator);
    }

    @Override public LoginManager get() {
      // Runs once per graph. SessionManager and LoginInteractor then share the LoginManager.
      return module.providesLoginManager(communicator.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesSessionManager}.
   */
  public static final class ProvidesSessionManagerProvidesAdapter extends ProvidesBinding<SessionManager> implements Provider<SessionManager> {
    /**
     * SessionManager is built from LoginManager and is one of the most widely requested bindings,
     * used by storage, uploads, user updates and the interactors.
     */
    private final ApplicationModule module;
    /**
     * loginManager resolves to the same LoginManager that LoginInteractor receives.
     */
    private Binding<LoginManager> loginManager;

    public ProvidesSessionManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.user.SessionManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesSessionManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup, by the LoginManager key.
    loginManager = (Binding<LoginManager>) linker.requestBinding("mobi.obletix.user.LoginManager", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // This edge ties every session consumer to the login and communicator chain.
      getBindings.add(loginManager);
    }

    @Override public SessionManager get() {
      // The first request creates LoginManager, Communicator and ServiceContext, in that order of
      // need, before the SessionManager itself.
      return module.providesSessionManager(loginManager.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRideManufacturer}.
   */
  public static final class ProvidesRideManufacturerProvidesAdapter extends ProvidesBinding<RideManufacturer> implements Provider<RideManufacturer> {
    /**
     * RideManufacturer combines session, storage, signals, ride state and lifecycle.
     * RideUploadManager and DashcamInteractor depend on it.
     */
    private final ApplicationModule module;
    private Binding<SessionManager> sessionManager;
    private Binding<StorageManager> storageManager;
    private Binding<SignalCenter> signalCenter;
    /**
     * rideStatus is the same State<RideStatus> object SignalCenter receives as rideStatusSignal.
     */
    private Binding<State<RideStatus>> rideStatus;
    private Binding<LifeCycleObserver> lifeCycleObserver;

    public ProvidesRideManufacturerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer", true, "mobi.obletix.dashcam.ApplicationModule", "providesRideManufacturer");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Five lookups. The State key includes the generic argument exactly as contributed in
    // getBindings.
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", ApplicationModule.class, getClass().getClassLoader());
    storageManager = (Binding<StorageManager>) linker.requestBinding("mobi.obletix.dashcam.storage.StorageManager", ApplicationModule.class, getClass().getClassLoader());
    signalCenter = (Binding<SignalCenter>) linker.requestBinding("mobi.obletix.engine.signals.SignalCenter", ApplicationModule.class, getClass().getClassLoader());
    rideStatus = (Binding<State<RideStatus>>) linker.requestBinding("mobi.obletix.common.State<mobi.obletix.dashcam.modules.dashcam.ride.RideStatus>", ApplicationModule.class, getClass().getClassLoader());
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * All five edges are reported, so validation of RideManufacturer covers the signal chain as
     * well as the storage chain.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionManager);
      getBindings.add(storageManager);
      getBindings.add(signalCenter);
      getBindings.add(rideStatus);
      getBindings.add(lifeCycleObserver);
    }

    @Override public RideManufacturer get() {
      // SessionManager is resolved first, then StorageManager. StorageManager needs that same
      // SessionManager, so it is reused from the cache.
      return module.providesRideManufacturer(sessionManager.get(), storageManager.get(), signalCenter.get(), rideStatus.get(), lifeCycleObserver.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesStorageManager}.
   */
  public static final class ProvidesStorageManagerProvidesAdapter extends ProvidesBinding<StorageManager> implements Provider<StorageManager> {
    /**
     * StorageManager is built from SessionManager and LifeCycleObserver. DaoSession and many other
     * adapters sit on top of it.
     */
    private final ApplicationModule module;
    private Binding<SessionManager> sessionManager;
    /**
     * lifeCycleObserver resolves to the singleton shared with the cameras and the signal adapters.
     */
    private Binding<LifeCycleObserver> lifeCycleObserver;

    public ProvidesStorageManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.storage.StorageManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesStorageManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Two lookups: the session chain and the lifecycle observer.
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", ApplicationModule.class, getClass().getClassLoader());
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reporting both edges makes every storage consumer depend on login state during validation.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionManager);
      getBindings.add(lifeCycleObserver);
    }

    @Override public StorageManager get() {
      // With singleton scoping this runs once, however many of the seven consumers request
      // StorageManager.
      return module.providesStorageManager(sessionManager.get(), lifeCycleObserver.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesLifeCycleObserver}.
   */
  public static final class ProvidesLifeCycleObserverProvidesAdapter extends ProvidesBinding<LifeCycleObserver> implements Provider<LifeCycleObserver> {
    /**
     * LifeCycleObserver takes no inputs and is requested by nine adapters in this module, more
     * than any other binding here.
     */
    private final ApplicationModule module;

    public ProvidesLifeCycleObserverProvidesAdapter(ApplicationModule module) {
      // Singleton, so every consumer observes one shared lifecycle object.
      super("mobi.obletix.common.application.LifeCycleObserver", true, "mobi.obletix.dashcam.ApplicationModule", "providesLifeCycleObserver");
      this.module = module;
      setLibrary(false);
    }

    @Override public LifeCycleObserver get() {
      // A no-argument module call. The first consumer to be built triggers it.
      return module.providesLifeCycleObserver();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRideUploadInteractor}.
   */
  public static final class ProvidesRideUploadInteractorProvidesAdapter extends ProvidesBinding<RideUploadInteractorsFactory> implements Provider<RideUploadInteractorsFactory> {
    /**
     * The ride-upload interactor factory is built from RideStore, VideoProcessor and
     * StorageManager.
     */
    private final ApplicationModule module;
    private Binding<RideStore> rideStore;
    private Binding<VideoProcessor> videoProcessor;
    /**
     * These three inputs are singletons. Even though the factory itself is not, each new factory
     * receives the same store, processor and storage manager.
     */
    private Binding<StorageManager> storageManager;

    public ProvidesRideUploadInteractorProvidesAdapter(ApplicationModule module) {
      // The second argument, false, makes this the one unscoped binding in the module. Every
      // request calls providesRideUploadInteractor again and gets a new result rather than a
      // cached one.
      super("mobi.obletix.dashcam.modules.history.RideUploadInteractorsFactory", false, "mobi.obletix.dashcam.ApplicationModule", "providesRideUploadInteractor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Three lookups, in the same order as the module method's parameters.
    rideStore = (Binding<RideStore>) linker.requestBinding("mobi.obletix.model.store.RideStore", ApplicationModule.class, getClass().getClassLoader());
    videoProcessor = (Binding<VideoProcessor>) linker.requestBinding("mobi.obletix.common.VideoProcessor", ApplicationModule.class, getClass().getClassLoader());
    storageManager = (Binding<StorageManager>) linker.requestBinding("mobi.obletix.dashcam.storage.StorageManager", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * The edges are reported so that the database and video chains are linked even though the
     * factory itself is recreated.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(rideStore);
      getBindings.add(videoProcessor);
      getBindings.add(storageManager);
    }

    @Override public RideUploadInteractorsFactory get() {
      // Runs on every request. For example, two consumers asking for the factory get two results
      // of the module method, both holding the same RideStore.
      return module.providesRideUploadInteractor(rideStore.get(), videoProcessor.get(), storageManager.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesDashcamInteractor}.
   */
  public static final class ProvidesDashcamInteractorProvidesAdapter extends ProvidesBinding<DashcamInteractor> implements Provider<DashcamInteractor> {
    /**
     * DashcamInteractor has twelve inputs, the most of any adapter here. RideNotifier and
     * CameraFlowController both depend on it.
     */
    private final ApplicationModule module;
    private Binding<SignalCenter> signalCenter;
    private Binding<Geocoder> geocoder;
    private Binding<RideStore> rideStore;
    private Binding<SessionManager> sessionManager;
    /**
     * IncidentProcessor itself depends on RideUploadManager, Geocoder and StorageManager, so those
     * are reached both directly and through it, but each resolves to one instance.
     */
    private Binding<IncidentProcessor> incidentProcessor;
    private Binding<RideUploadManager> rideUploadManager;
    private Binding<StorageManager> storageManager;
    private Binding<RideManufacturer> rideManufacturer;
    private Binding<LifeCycleObserver> lifeCycleObserver;
    private Binding<CameraSchedulerSupplier> supplier;
    private Binding<PermissionsManager> permissionsManager;
    /**
     * MicrophoneManager shares its AudioRecordController with CameraFlowController, linking
     * microphone and camera handling through one controller.
     */
    private Binding<MicrophoneManager> microphoneManager;

    public ProvidesDashcamInteractorProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.modules.dashcam.DashcamInteractor", true, "mobi.obletix.dashcam.ApplicationModule", "providesDashcamInteractor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Twelve lookups, in the same order as the module method's parameters. A key that is missing
    // or misspelled here fails linking for the interactor and everything that depends on it.
    signalCenter = (Binding<SignalCenter>) linker.requestBinding("mobi.obletix.engine.signals.SignalCenter", ApplicationModule.class, getClass().getClassLoader());
    geocoder = (Binding<Geocoder>) linker.requestBinding("android.location.Geocoder", ApplicationModule.class, getClass().getClassLoader());
    rideStore = (Binding<RideStore>) linker.requestBinding("mobi.obletix.model.store.RideStore", ApplicationModule.class, getClass().getClassLoader());
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", ApplicationModule.class, getClass().getClassLoader());
    incidentProcessor = (Binding<IncidentProcessor>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.incident.IncidentProcessor", ApplicationModule.class, getClass().getClassLoader());
    rideUploadManager = (Binding<RideUploadManager>) linker.requestBinding("mobi.obletix.dashcam.communicator.upload.RideUploadManager", ApplicationModule.class, getClass().getClassLoader());
    storageManager = (Binding<StorageManager>) linker.requestBinding("mobi.obletix.dashcam.storage.StorageManager", ApplicationModule.class, getClass().getClassLoader());
    rideManufacturer = (Binding<RideManufacturer>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer", ApplicationModule.class, getClass().getClassLoader());
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
    supplier = (Binding<CameraSchedulerSupplier>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.ride.CameraSchedulerSupplier", ApplicationModule.class, getClass().getClassLoader());
    permissionsManager = (Binding<PermissionsManager>) linker.requestBinding("mobi.obletix.engine.signals.PermissionsManager", ApplicationModule.class, getClass().getClassLoader());
    microphoneManager = (Binding<MicrophoneManager>) linker.requestBinding("mobi.obletix.dashcam.modules.dashcam.MicrophoneManager", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reporting all twelve edges lets validation cover most of the module's graph from this one
     * binding.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(signalCenter);
      getBindings.add(geocoder);
      getBindings.add(rideStore);
      getBindings.add(sessionManager);
      getBindings.add(incidentProcessor);
      getBindings.add(rideUploadManager);
      getBindings.add(storageManager);
      getBindings.add(rideManufacturer);
      getBindings.add(lifeCycleObserver);
      getBindings.add(supplier);
      getBindings.add(permissionsManager);
      getBindings.add(microphoneManager);
    }

    @Override public DashcamInteractor get() {
      // Evaluation runs from SignalCenter to MicrophoneManager. Shared singletons such as
      // StorageManager are built by whichever argument reaches them first and reused after that.
      return module.providesDashcamInteractor(signalCenter.get(), geocoder.get(), rideStore.get(), sessionManager.get(), incidentProcessor.get(), rideUploadManager.get(), storageManager.get(), rideManufacturer.get(), lifeCycleObserver.get(), supplier.get(), permissionsManager.get(), microphoneManager.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesCameraSchedulerSupplier}.
   */
  public static final class ProvidesCameraSchedulerSupplierProvidesAdapter extends ProvidesBinding<CameraSchedulerSupplier> implements Provider<CameraSchedulerSupplier> {
    /**
     * CameraSchedulerSupplier takes no inputs. CameraFlowController and DashcamInteractor receive
     * the same instance.
     */
    private final ApplicationModule module;

    public ProvidesCameraSchedulerSupplierProvidesAdapter(ApplicationModule module) {
      // Singleton, so both consumers schedule through one supplier.
      super("mobi.obletix.dashcam.modules.dashcam.ride.CameraSchedulerSupplier", true, "mobi.obletix.dashcam.ApplicationModule", "providesCameraSchedulerSupplier");
      this.module = module;
      setLibrary(false);
    }

    @Override public CameraSchedulerSupplier get() {
      // A no-argument module call made once per graph.
      return module.providesCameraSchedulerSupplier();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesSignalCenter}.
   */
  public static final class ProvidesSignalCenterProvidesAdapter extends ProvidesBinding<SignalCenter> implements Provider<SignalCenter> {
    /**
     * SignalCenter has five inputs: permissions, ride-state deduction, lifecycle, connectivity and
     * ride status. MicrophoneManager, AwsConnector, RideManufacturer and DashcamInteractor depend
     * on it.
     */
    private final ApplicationModule module;
    private Binding<PermissionsManager> permissionsManager;
    private Binding<RideStateDeducer> rideStateDeducer;
    private Binding<LifeCycleObserver> lifeCycleObserver;
    private Binding<ConnectivityManager> connectivityManager;
    /**
     * rideStatusSignal is bound to the State<RideStatus> key. It is the same object
     * RideManufacturer receives as rideStatus.
     */
    private Binding<State<RideStatus>> rideStatusSignal;

    public ProvidesSignalCenterProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.engine.signals.SignalCenter", true, "mobi.obletix.dashcam.ApplicationModule", "providesSignalCenter");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Five lookups. RideStateDeducer and ConnectivityManager are requested only by this adapter.
    permissionsManager = (Binding<PermissionsManager>) linker.requestBinding("mobi.obletix.engine.signals.PermissionsManager", ApplicationModule.class, getClass().getClassLoader());
    rideStateDeducer = (Binding<RideStateDeducer>) linker.requestBinding("mobi.obletix.engine.signals.ride.deducer.RideStateDeducer", ApplicationModule.class, getClass().getClassLoader());
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
    connectivityManager = (Binding<ConnectivityManager>) linker.requestBinding("mobi.obletix.common.net.ConnectivityManager", ApplicationModule.class, getClass().getClassLoader());
    rideStatusSignal = (Binding<State<RideStatus>>) linker.requestBinding("mobi.obletix.common.State<mobi.obletix.dashcam.modules.dashcam.ride.RideStatus>", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reporting these edges links the activity-recognition and connectivity chains before any
     * signal consumer is built.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(permissionsManager);
      getBindings.add(rideStateDeducer);
      getBindings.add(lifeCycleObserver);
      getBindings.add(connectivityManager);
      getBindings.add(rideStatusSignal);
    }

    @Override public SignalCenter get() {
      // PermissionsManager is created first, which also creates SharedPreferences. The RideStatus
      // state comes last.
      return module.providesSignalCenter(permissionsManager.get(), rideStateDeducer.get(), lifeCycleObserver.get(), connectivityManager.get(), rideStatusSignal.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesConnectivityManager}.
   */
  public static final class ProvidesConnectivityManagerProvidesAdapter extends ProvidesBinding<ConnectivityManager> implements Provider<ConnectivityManager> {
    /**
     * ConnectivityManager is built from LifeCycleObserver. SignalCenter is its only consumer in
     * this module.
     */
    private final ApplicationModule module;
    /**
     * The observer is the shared singleton.
     */
    private Binding<LifeCycleObserver> lifeCycleObserver;

    public ProvidesConnectivityManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.common.net.ConnectivityManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesConnectivityManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup, by the LifeCycleObserver key.
    lifeCycleObserver = (Binding<LifeCycleObserver>) linker.requestBinding("mobi.obletix.common.application.LifeCycleObserver", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // A single edge, which ends at a binding with no inputs.
      getBindings.add(lifeCycleObserver);
    }

    @Override public ConnectivityManager get() {
      // Built once, when SignalCenter is first created.
      return module.providesConnectivityManager(lifeCycleObserver.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRideStateDeducer}.
   */
  public static final class ProvidesRideStateDeducerProvidesAdapter extends ProvidesBinding<RideStateDeducer> implements Provider<RideStateDeducer> {
    /**
     * RideStateDeducer is built from RecognizedActivityProvider. It is a plain key in INJECTS, so
     * it can also be fetched directly from the graph.
     */
    private final ApplicationModule module;
    /**
     * recAcivityProvider holds the RecognizedActivityProvider binding.
     */
    private Binding<RecognizedActivityProvider> recAcivityProvider;

    public ProvidesRideStateDeducerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.engine.signals.ride.deducer.RideStateDeducer", true, "mobi.obletix.dashcam.ApplicationModule", "providesRideStateDeducer");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup, by the RecognizedActivityProvider key.
    recAcivityProvider = (Binding<RecognizedActivityProvider>) linker.requestBinding("mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports the single edge to the activity provider.
      getBindings.add(recAcivityProvider);
    }

    @Override public RideStateDeducer get() {
      // Fetching the deducer directly from the graph and receiving it through SignalCenter yield
      // the same cached instance.
      return module.providesRideStateDeducer(recAcivityProvider.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesRecognizedActivityProvider}.
   */
  public static final class ProvidesRecognizedActivityProviderProvidesAdapter extends ProvidesBinding<RecognizedActivityProvider> implements Provider<RecognizedActivityProvider> {
    /**
     * RecognizedActivityProvider takes no inputs. It is a plain INJECTS key as well as the sole
     * input of RideStateDeducer.
     */
    private final ApplicationModule module;

    public ProvidesRecognizedActivityProviderProvidesAdapter(ApplicationModule module) {
      // Singleton, so direct fetches and the deducer share one provider.
      super("mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider", true, "mobi.obletix.dashcam.ApplicationModule", "providesRecognizedActivityProvider");
      this.module = module;
      setLibrary(false);
    }

    @Override public RecognizedActivityProvider get() {
      // A no-argument module call made once per graph.
      return module.providesRecognizedActivityProvider();
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesPermissionsManager}.
   */
  public static final class ProvidesPermissionsManagerProvidesAdapter extends ProvidesBinding<PermissionsManager> implements Provider<PermissionsManager> {
    /**
     * PermissionsManager is built from SharedPreferences. AudioRecorderService, SignalCenter and
     * DashcamInteractor receive the same instance.
     */
    private final ApplicationModule module;
    /**
     * sharedPreferences resolves to the module's single SharedPreferences binding.
     */
    private Binding<SharedPreferences> sharedPreferences;

    public ProvidesPermissionsManagerProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.engine.signals.PermissionsManager", true, "mobi.obletix.dashcam.ApplicationModule", "providesPermissionsManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // One lookup, by the platform SharedPreferences key.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", ApplicationModule.class, getClass().getClassLoader());
  }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // This edge ends the permission chain at a binding with no inputs.
      getBindings.add(sharedPreferences);
    }

    @Override public PermissionsManager get() {
      // Built once. Any permission state it keeps is therefore shared by audio, signals and the
      // dashcam interactor.
      return module.providesPermissionsManager(sharedPreferences.get());
    }
  }

  /**
   * Provides method for {@link ApplicationModule#providesLoginInteractor}.
   */
  public static final class ProvidesLoginInteractorProvidesAdapter extends ProvidesBinding<LoginInteractor> implements Provider<LoginInteractor> {
    /**
     * LoginInteractor combines login, session, communication and the AWS connector.
     */
    private final ApplicationModule module;
    private Binding<LoginManager> loginManager;
    private Binding<SessionManager> sessionManager;
    private Binding<Communicator> communicator;
    /**
     * awsConnector is the same singleton used by UploadManager and TrackerStore.
     */
    private Binding<AwsConnector> awsConnector;

    public ProvidesLoginInteractorProvidesAdapter(ApplicationModule module) {
      super("mobi.obletix.dashcam.modules.login.LoginInteractor", true, "mobi.obletix.dashcam.ApplicationModule", "providesLoginInteractor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
    // Four lookups, in parameter order. LoginManager is requested both here and inside
    // SessionManager but resolves to one instance.
    loginManager = (Binding<LoginManager>) linker.requestBinding("mobi.obletix.user.LoginManager", ApplicationModule.class, getClass().getClassLoader());
    sessionManager = (Binding<SessionManager>) linker.requestBinding("mobi.obletix.user.SessionManager", ApplicationModule.class, getClass().getClassLoader());
    communicator = (Binding<Communicator>) linker.requestBinding("mobi.obletix.communicator.Communicator", ApplicationModule.class, getClass().getClassLoader());
    awsConnector = (Binding<AwsConnector>) linker.requestBinding("mobi.obletix.communicator.aws.AwsConnector", ApplicationModule.class, getClass().getClassLoader());
  }

    /**
     * Reporting the four edges links the user, network and AWS chains before the login screen's
     * interactor is built.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(loginManager);
      getBindings.add(sessionManager);
      getBindings.add(communicator);
      getBindings.add(awsConnector);
    }

    @Override public LoginInteractor get() {
      // LoginManager is resolved first. SessionManager then reuses that cached LoginManager, and
      // AwsConnector, last, pulls in UserUpdater and SignalCenter if they do not exist yet.
      return module.providesLoginInteractor(loginManager.get(), sessionManager.get(), communicator.get(), awsConnector.get());
    }
  }
}
