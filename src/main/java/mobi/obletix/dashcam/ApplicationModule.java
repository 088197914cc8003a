/*
 * Builds the application's dependency graph as a Dagger module. The constructor first prepares
 * tweaks, the cached device rotation, optional file logging and the manifest metadata bundle. Each
 * @Provides method then builds one service from the module's Context and SharedPreferences plus
 * the dependencies Dagger passes in. Every provider except the RideUploadInteractorsFactory one is
 * a singleton, so shared pieces such as the LifeCycleObserver, SessionManager, SignalCenter and
 * greenDAO session are built once. Tweaks flags choose between camera, audio, dual-camera and
 * logging variants, and manifest metadata supplies the API URL and upload settings.
 */
package mobi.obletix.dashcam;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.util.StatusPrinter;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import dagger.Provides;

import de.greenrobot.dao.async.AsyncSession;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;

import javax.inject.Named;
import javax.inject.Singleton;

import mobi.obletix.camera.DualCameraCheck;
import mobi.obletix.camera.DualCameraCheckMock;
import mobi.obletix.camera.NxCamera;
import mobi.obletix.camera.classic.NxCameraImpl;
import mobi.obletix.camera.egl.NxEglCameraImpl;
import mobi.obletix.camera.egl.recorder.AudioRecordController;
import mobi.obletix.camera.egl.recorder.AudioRecorderService;
import mobi.obletix.camera.egl.util.DualCameraCheckImpl;
import mobi.obletix.camera.egl.util.RotationUtils;
import mobi.obletix.camera.internal.CameraUtil;
import mobi.obletix.common.ImageProcessor;
import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.common.VideoProcessor;
import mobi.obletix.common.analytics.Analytics;
import mobi.obletix.common.application.LifeCycle;
import mobi.obletix.common.application.LifeCycleObserver;
import mobi.obletix.common.ffmpeg.FFmpegVideoProcessor;
import mobi.obletix.common.logging.Slf4jAddon;
import mobi.obletix.common.net.ConnectivityManager;
import mobi.obletix.common.tweaks.Tweaker;
import mobi.obletix.common.tweaks.Tweaks;
import mobi.obletix.common.tweaks.UserServiceTweaker;
import mobi.obletix.communicator.Communicator;
import mobi.obletix.communicator.ServiceContext;
import mobi.obletix.communicator.aws.AwsConnector;
import mobi.obletix.communicator.aws.S3AwsConnector;
import mobi.obletix.communicator.user.UserUpdater;
import mobi.obletix.dashcam.communicator.upload.GreenDaoTrackerStore;
import mobi.obletix.dashcam.communicator.upload.LogsUploadManager;
import mobi.obletix.dashcam.communicator.upload.RideUploadManager;
import mobi.obletix.dashcam.communicator.upload.RideUploadManagerImpl;
import mobi.obletix.dashcam.communicator.upload.TrackerStore;
import mobi.obletix.dashcam.communicator.upload.UploadManager;
import mobi.obletix.dashcam.communicator.upload.UploadManagerImpl;
import mobi.obletix.dashcam.modules.base.MainActivity;
import mobi.obletix.dashcam.modules.base.ObletixVideoContentProvider;
import mobi.obletix.dashcam.modules.dashcam.DashcamFragment;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractor;
import mobi.obletix.dashcam.modules.dashcam.DashcamInteractorImpl;
import mobi.obletix.dashcam.modules.dashcam.MicrophoneManager;
import mobi.obletix.dashcam.modules.dashcam.RideNotifier;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraFlowController;
import mobi.obletix.dashcam.modules.dashcam.ride.CameraSchedulerSupplier;
import mobi.obletix.dashcam.modules.dashcam.ride.RideManufacturer;
import mobi.obletix.dashcam.modules.dashcam.ride.RideStatus;
import mobi.obletix.dashcam.modules.dashcam.ride.incident.IncidentProcessor;
import mobi.obletix.dashcam.modules.history.HistoryExpandableAdapter;
import mobi.obletix.dashcam.modules.history.HistoryInteractor;
import mobi.obletix.dashcam.modules.history.HistoryInteractorImpl;
import mobi.obletix.dashcam.modules.history.HistoryListFragment;
import mobi.obletix.dashcam.modules.history.OpenRidePageActivity;
import mobi.obletix.dashcam.modules.history.RideUploadDialog;
import mobi.obletix.dashcam.modules.history.RideUploadInteractorsFactory;
import mobi.obletix.dashcam.modules.history.RideUploadInteractorsFactoryImpl;
import mobi.obletix.dashcam.modules.login.EnterUserInfoFragment;
import mobi.obletix.dashcam.modules.login.LoginActivity;
import mobi.obletix.dashcam.modules.login.LoginFragment;
import mobi.obletix.dashcam.modules.login.LoginInteractor;
import mobi.obletix.dashcam.modules.login.LoginInteractorImpl;
import mobi.obletix.dashcam.modules.login.VerifySmsFragment;
import mobi.obletix.dashcam.modules.onboarding.OnboardingActivity;
import mobi.obletix.dashcam.modules.onboarding.OnboardingIncidentInfoFragment;
import mobi.obletix.dashcam.modules.onboarding.OnboardingIncidentVideoFragment;
import mobi.obletix.dashcam.modules.onboarding.OnboardingIntroFragment;
import mobi.obletix.dashcam.modules.onboarding.OnboardingTAndCFragment;
import mobi.obletix.dashcam.modules.onboarding.WalkthroughFragment;
import mobi.obletix.dashcam.modules.splash.SplashActivity;
import mobi.obletix.dashcam.service.CameraService;
import mobi.obletix.dashcam.service.NotificationService;
import mobi.obletix.dashcam.storage.StorageManager;
import mobi.obletix.engine.signals.BatteryStatusManager;
import mobi.obletix.engine.signals.PermissionsManager;
import mobi.obletix.engine.signals.PermissionsManagerImpl;
import mobi.obletix.engine.signals.PhoneStateManager;
import mobi.obletix.engine.signals.SignalCenter;
import mobi.obletix.engine.signals.SignalCenterImpl;
import mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProvider;
import mobi.obletix.engine.signals.ride.deducer.RecognizedActivityProviderImpl;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducer;
import mobi.obletix.engine.signals.ride.deducer.RideStateDeducerImpl;
import mobi.obletix.model.greendao.DaoMaster;
import mobi.obletix.model.greendao.DaoSession;
import mobi.obletix.model.store.GreenDaoIncidentStore;
import mobi.obletix.model.store.GreenDaoRideStore;
import mobi.obletix.model.store.IncidentStore;
import mobi.obletix.model.store.RideStore;
import mobi.obletix.model.store.migration.GreenDaoRideStoreMigrator;
import mobi.obletix.user.LoginManager;
import mobi.obletix.user.LoginManagerImpl;
import mobi.obletix.user.SessionManager;
import mobi.obletix.user.SessionManagerImpl;

import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * The injects list names the classes that a graph built from this module may inject, so each entry
 * point must be declared here before it can receive fields from these providers.
 */
@dagger.Module(
        injects = {
                OnboardingActivity.class, WalkthroughFragment.class,
                OnboardingIntroFragment.class, OnboardingIncidentInfoFragment.class,
                OnboardingIncidentVideoFragment.class, OnboardingTAndCFragment.class,
                SplashActivity.class, LoginActivity.class, OpenRidePageActivity.class,
                LoginFragment.class, ObletixApplication.class, VerifySmsFragment.class,
                EnterUserInfoFragment.class, Tweaker.class, UploadManager.class,
                HistoryExpandableAdapter.class, MainActivity.class, DashcamFragment.class,
                HistoryListFragment.class, RideStateDeducer.class, RecognizedActivityProvider.class,
                RideManufacturer.class, CameraService.class, NotificationService.class,
                RideUploadDialog.class, FFmpegVideoProcessor.class, ObletixVideoContentProvider.class
        }
)
public class ApplicationModule {
    // The logger is static, so it is created before the constructor runs and before setupLogging
    // may attach the file appender.
    private static final Logger logger = Logger.getLogger();
    // The ride-store file name is public, and providesGreendaoSession joins it to the storage
    // manager's database directory; renaming it would point the app at a new, empty database file.
    public static final String RIDE_STORE_DB_NAME = "obletix-ride-store-v2";
    // The life-cycle states that count as stopped. signalCenterActivationSignal treats every other
    // state of the application as active.
    private static final HashSet<LifeCycle> STOP_SIGNAL_LIFE_CYCLES = Sets.newHashSet(
            LifeCycle.Stopped, LifeCycle.Destroyed
    );


    // Holds the manifest meta-data bundle read once in the constructor; getMetadataProperty looks
    // up upload settings in it.
    private final Bundle metadata;
    // Application context that is kept for the module's lifetime and passed to almost every
    // service it builds.
    private Context context;
    // Preferences that are handed straight to the session manager, tweaker, audio service and
    // dual-camera check, and that are also exposed through providesSharedPreferences.
    private SharedPreferences sharedPreferences;

    // The order of steps matters. Tweaks.init must run before setupLogging, which reads the
    // GenerateLogFiles tweak. The context must also be stored before setupLogging, because the log
    // directory is resolved from it.
    public ApplicationModule(SharedPreferences sharedPreferences, Context context){
        Tweaks.init(context);
        RotationUtils.getAndCacheDeviceRotation(context);
        this.sharedPreferences = sharedPreferences;
        this.context = context;
        setupLogging();

        // metadata is final, so this is its only assignment. Any failure, including a missing
        // bundle, is rethrown unchecked, and the module then fails to build at start-up.
        try {
            metadata = getMetadata();
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate ApplicationModule", e);
        }
    }


    // Asks the PackageManager for this package with GET_META_DATA and returns its meta-data
    // bundle. It throws if the ApplicationInfo or the bundle is null, so callers can rely on a
    // non-null result.
    private Bundle getMetadata() throws Exception{
        ApplicationInfo appInfo =
                context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA
                );

        if(appInfo == null)
            throw new RuntimeException("Can't locate PackageManager");

        Bundle b = appInfo.metaData;
        if(b == null)
            throw new RuntimeException("PackageManager is missing metadata bundle");

        return b;
    }

    @Provides @Singleton
    public LoginInteractor providesLoginInteractor(LoginManager loginManager, SessionManager sessionManager, Communicator communicator, AwsConnector awsConnector){
        return new LoginInteractorImpl(loginManager, sessionManager, communicator, awsConnector);
    }

    // The PermissionsManager is built from the injected SharedPreferences, which is the same
    // instance providesSharedPreferences returns.
    @Provides @Singleton
    public PermissionsManager providesPermissionsManager(SharedPreferences sharedPreferences) {return new PermissionsManagerImpl(context, sharedPreferences);}

    @Provides @Singleton
    public RecognizedActivityProvider providesRecognizedActivityProvider(){
        return new RecognizedActivityProviderImpl(context);
    }

    @Provides @Singleton
    public RideStateDeducer providesRideStateDeducer(RecognizedActivityProvider recognizedActivityProvider){
        return new RideStateDeducerImpl(recognizedActivityProvider);
    }

    // The connectivity manager is started as soon as it is built. It is also registered with the
    // static Analytics, so analytics code and injected consumers share this one instance.
    @Provides @Singleton
    public ConnectivityManager providesConnectivityManager(LifeCycleObserver lifeCycleObserver){
        final ConnectivityManager connectivityManager = new ConnectivityManager(context);
        connectivityManager.start();
        Analytics.setConnectivityManager(connectivityManager);
        return connectivityManager;
    }

    // Builds the SignalCenter from system sensors, a battery manager sampled at the
    // BatterySamplingFrequency tweak, phone state, connectivity and the ride-state deducer. The
    // observable from signalCenterActivationSignal turns it on and off.
    @Provides @Singleton
    public SignalCenter providesSignalCenter(PermissionsManager permissionsManager,
                                             RideStateDeducer rideStateDeducer, LifeCycleObserver lifeCycleObserver,
                                             ConnectivityManager connectivityManager, State<RideStatus> rideStatusSignal){
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final BatteryStatusManager batteryStatusManager =
                new BatteryStatusManager(context, Tweaks.$().BatterySamplingFrequency.get());
        final PhoneStateManager phoneStateManager = new PhoneStateManager(context);

        final Observable<Boolean> activationSignal =
                signalCenterActivationSignal(lifeCycleObserver, rideStatusSignal);
        return new SignalCenterImpl(context, permissionsManager, sensorManager,
                batteryStatusManager, phoneStateManager, connectivityManager,
                rideStateDeducer, activationSignal);
    }

    // combineLatest emits only after the life-cycle signal and the ride status have each produced
    // a value, and it then re-evaluates on every change of either. The result is true while the
    // application is not Stopped or Destroyed, or while a ride has Started. For example, Stopped
    // with a Started ride gives true, and Destroyed with a Stopped ride gives false.
    // distinctUntilChanged passes on only the transitions, so repeated equal values do not
    // re-trigger the SignalCenter.
    @NonNull
    private static Observable<Boolean> signalCenterActivationSignal(LifeCycleObserver lifeCycleObserver, State<RideStatus> rideStatusSignal) {
        return Observable.combineLatest(lifeCycleObserver.getApplicationLifeCycleSubject().getSignal(),
                rideStatusSignal.$().map(rideStatus -> rideStatus.status),
                (mainActivityStatus, rideStatus) ->
                        !STOP_SIGNAL_LIFE_CYCLES.contains(mainActivityStatus) ||
                                rideStatus == RideStatus.Status.Started).distinctUntilChanged();
    }

    @Provides @Singleton
    public CameraSchedulerSupplier providesCameraSchedulerSupplier(){
        return new CameraSchedulerSupplier();
    }

    // The dashcam interactor receives the life-cycle signal observable rather than the subject. It
    // also depends on the RideUploadManager, IncidentProcessor and MicrophoneManager, so building
    // it pulls in most of the upload, storage and audio graph.
    @Provides @Singleton
    public DashcamInteractor providesDashcamInteractor(SignalCenter signalCenter,
                                                       Geocoder geocoder,
                                                       RideStore rideStore, SessionManager sessionManager,
                                                       IncidentProcessor incidentProcessor, RideUploadManager rideUploadManager,
                                                       StorageManager storageManager, RideManufacturer rideManufacturer,
                                                       LifeCycleObserver lifeCycleObserver, CameraSchedulerSupplier supplier,
                                                       PermissionsManager permissionsManager, MicrophoneManager microphoneManager){
        return new DashcamInteractorImpl(signalCenter, geocoder, rideStore, sessionManager,
                incidentProcessor, rideUploadManager, storageManager, rideManufacturer,
                lifeCycleObserver.getApplicationLifeCycleSubject().getSignal(), supplier,
                permissionsManager, microphoneManager);
    }

    // This provider has no @Singleton, so each injection point gets a fresh factory that wraps the
    // shared ride store, video processor and storage manager.
    @Provides
    public RideUploadInteractorsFactory providesRideUploadInteractor(RideStore rideStore,
                                                                     VideoProcessor videoProcessor,
                                                                     StorageManager storageManager){
        return new RideUploadInteractorsFactoryImpl(rideStore, videoProcessor, storageManager);
    }

    @Provides @Singleton
    public LifeCycleObserver providesLifeCycleObserver(){return new LifeCycleObserver();}

    // StorageManager receives the application life-cycle signal. The database directory it returns
    // is used by both the ride store and the tracker store.
    @Provides @Singleton
    public StorageManager providesStorageManager(SessionManager sessionManager, LifeCycleObserver lifeCycleObserver){
        return new StorageManager(sessionManager, lifeCycleObserver.getApplicationLifeCycleSubject().getSignal(), context);
    }

    // Unlike most consumers, RideManufacturer gets the life-cycle subject itself rather than only
    // its signal. It also gets the shared ride-status State, which the SignalCenter activation
    // signal watches too.
    @Provides @Singleton
    public RideManufacturer providesRideManufacturer(SessionManager sessionManager,
                                                     StorageManager storageManager, SignalCenter signalCenter,
                                                     State<RideStatus> rideStatus, LifeCycleObserver lifeCycleObserver
    ){
        return new RideManufacturer(sessionManager, storageManager, signalCenter, rideStatus,
                lifeCycleObserver.getApplicationLifeCycleSubject(), context);
    }

    @Provides @Singleton
    public SessionManager providesSessionManager(LoginManager loginManager){
        return new SessionManagerImpl(sharedPreferences, loginManager);
    }

    @Provides @Singleton
    public LoginManager providesLoginManager(Communicator communicator){
        return new LoginManagerImpl(communicator);
    }

    // The tweaker follows the user signal. When the Optional user is present its tweaks map is
    // used, and when it is absent an empty map is emitted, so downstream code never sees a missing
    // map.
    @Provides @Singleton
    public Tweaker providesTweaker(UserUpdater userUpdater){
        return new UserServiceTweaker(
                sharedPreferences,
                userUpdater.user().getSignal().map(user ->
                        user.transform(u -> u.getTweaks()).or(Maps.newHashMap())
                )
        );
    }

    // The ride status starts as Stopped, so the SignalCenter activation signal depends only on the
    // life cycle until a ride starts.
    @Provides @Singleton
    public State<RideStatus> providesRideStatus(){
        return Observables.create(new RideStatus(RideStatus.Status.Stopped, true), 100000);
    }

    @Provides @Singleton
    public Communicator providesCommunicator(ServiceContext context){return new Communicator(context);}

    // Builds the backend context from the package name, the version code and the API URL from
    // manifest meta-data. If the version code cannot be resolved, only an error is logged, and
    // "-1" is sent as the version string. If the package cannot be found while reading the URL,
    // construction fails.
    @Provides @Singleton
    public ServiceContext providesServiceContext(){
        final String packageName = context.getPackageName();
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Unable to resolve versionCode", e);
        }

        String apiUrl;
        try {
            apiUrl = context.getPackageManager().
                    getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    .metaData.getString("mobi.obletix.dashcam.base_api_url");

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to get base api url", e);
        }

        return new ServiceContext(apiUrl, String.valueOf(versionCode), packageName);
    }

    // The upload manager takes the rideService from the communicator, ride status from
    // RideManufacturer's own rideStatusSignal and the active-session signal, so uploads react to
    // session and ride changes.
    @Provides @Singleton
    public RideUploadManager providesRideUploadManager(UploadManager resourceUploadManager,
                                                       Communicator communicator, TrackerStore trackerStore,
                                                       RideManufacturer rideManufacturer, RideStore rideStore,
                                                       SessionManager sessionManager){
        return new RideUploadManagerImpl(resourceUploadManager, communicator.rideService(), trackerStore,
                rideManufacturer.rideStatusSignal(), sessionManager.activeSession().getSignal(), rideStore);
    }

    // Uploads from the same logs directory that setupLogging writes to, keyed by the
    // active-session signal.
    @Provides @Singleton
    public LogsUploadManager providesLogsUploadManager(UploadManager uploader, SessionManager sessionManager){
        return new LogsUploadManager(uploader, StorageManager.getLogsDir(context), sessionManager.activeSession().getSignal());
    }

    @Provides @Singleton
    public UploadManager providesUploadManager(AwsConnector awsConnector){return new UploadManagerImpl(awsConnector);}

    // Reads the four upload settings from manifest meta-data through getMetadataPropertyAsString.
    // A missing key becomes null rather than an error. The connector also gets the SignalCenter's
    // Wi-Fi state as an observable.
    @Provides @Singleton
    public AwsConnector providesAwsConnector(UserUpdater userUpdater, SignalCenter signalCenter){
        final String s3Bucket                   =
                getMetadataPropertyAsString("mobi.obletix.dashcam.communicator.upload.s3_bucket").orNull();
        final String cognitoPoolId              =
                getMetadataPropertyAsString("mobi.obletix.dashcam.communicator.upload.cognito_pool_id").orNull();
        final String cognitoRegion              =
                getMetadataPropertyAsString("mobi.obletix.dashcam.communicator.upload.cognito_region").orNull();
        final String cognitoIdentityProviderName=
                getMetadataPropertyAsString("mobi.obletix.dashcam.communicator.upload.cognito_provider_name").orNull();

        return new S3AwsConnector(s3Bucket, cognitoPoolId, cognitoRegion,
                cognitoIdentityProviderName, context, userUpdater, signalCenter.hasWifi().$());
    }

    // The voucher is passed as a live signal derived from the active session. The vehicle is read
    // once from the session's current value when this provider runs, so a later session change
    // does not change that argument.
    @Provides @Singleton
    public UserUpdater providesUserUpdater(SessionManager sessionManager, Communicator communicator,
                                           LifeCycleObserver lifeCycleObserver){
        return new UserUpdater(communicator,
                sessionManager.activeSession().getSignal().map(session -> session.transform(s -> s.voucher())),
                sessionManager.activeSession().getValue().transform(s -> s.vehicle()),
                lifeCycleObserver
        );
    }

    @Provides @Singleton
    public HistoryInteractor providesHistoryInteractor(RideStore rideStore, IncidentStore incidentStore,
                                                       VideoProcessor videoProcessor, Communicator communicator,
                                                       RideUploadManager rideUploadManager,
                                                       UploadManager uploadManager,
                                                       FFmpegVideoProcessor ffmpeg
    ){
        return new HistoryInteractorImpl(rideStore, incidentStore, videoProcessor, communicator,
                rideUploadManager, uploadManager, ffmpeg);
    }

    @Provides @Singleton
    public FFmpegVideoProcessor providesFFmpegVideoProcessor(){
        return new FFmpegVideoProcessor(context);
    }

    // Opening the writable database here happens synchronously during injection. The resulting
    // DaoSession backs both the ride and incident stores.
    @Provides @Singleton
    public DaoSession providesGreendaoSession(StorageManager storageManager){
        // Example path: "<database dir>/obletix-ride-store-v2". GreenDaoRideStoreMigrator is the
        // open helper, so schema upgrades go through it when the database is opened.
        final String rideStoreDbPath = storageManager.getDatabaseDirectory().getAbsolutePath() +
                '/' + RIDE_STORE_DB_NAME;

        final DaoMaster.OpenHelper helper =
                new GreenDaoRideStoreMigrator(context, rideStoreDbPath, null);
        final SQLiteDatabase db = helper.getWritableDatabase();
        final DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    // The async session is derived from the singleton DaoSession, so async and sync operations in
    // GreenDaoRideStore and GreenDaoIncidentStore share one database connection.
    @Provides @Singleton
    public AsyncSession providesGreenDaoAsyncSession(DaoSession session){
        return session.startAsyncSession();
    }

    @Provides @Singleton
    public RideStore providesRideStore(DaoSession greenDaoSession, AsyncSession asyncSession){
        return new GreenDaoRideStore(greenDaoSession, asyncSession);
    }

    @Provides @Singleton
    public IncidentStore providesIncidentStore(DaoSession greenDaoSession, AsyncSession asyncSession){
        return new GreenDaoIncidentStore(greenDaoSession, asyncSession);
    }

    // The geocoder uses the default locale at the time it is first provided. Because it is a
    // singleton, a later locale change does not affect it.
    @Provides @Singleton
    public Geocoder providesGeocoder(){
        return new Geocoder(context, Locale.getDefault());
    }

    @Provides @Singleton
    public IncidentProcessor providesIncidentProcessor(VideoProcessor videoProcessor,
                                                       ImageProcessor imageProcessor,
                                                       StorageManager storageManager,
                                                       RideUploadManager uploadManager,
                                                       IncidentStore incidentStore,
                                                       Geocoder geocoder){
        return new IncidentProcessor(videoProcessor, imageProcessor, storageManager,
                uploadManager, incidentStore, geocoder);
    }

    // The video processor gets the silence video resource from the storage manager and the shared
    // FFmpeg processor, which is also injected into the history interactor.
    @Provides @Singleton
    public VideoProcessor providesVideoProcessor(StorageManager storageManager, FFmpegVideoProcessor ffmpeg){
        return new VideoProcessor(context, storageManager.getSilenceVideoResource(), ffmpeg);
    }

    @Provides @Singleton
    public ImageProcessor providesImageProcessor(){return new ImageProcessor();}

    // The tracker store is a separate database file, obletix-tracker-store, in the same directory
    // as the ride store.
    @Provides @Singleton
    public TrackerStore providesTrackerStore(StorageManager storageManager, AwsConnector awsConnector){
        return new GreenDaoTrackerStore(context, storageManager.getDatabaseDirectory().getAbsolutePath() + "/obletix-tracker-store", awsConnector);
    }

    // When CameraUtil reports EGL support, the back camera is the EGL implementation wired to the
    // life-cycle subject and the audio service. Otherwise it is the classic Camera implementation
    // built with back facing.
    @Provides @Singleton @Named("Back Camera")
    public NxCamera providesBackNxCamera(LifeCycleObserver lco, AudioRecorderService audioService) {
        return CameraUtil.eglCameraEnabled() ?
                new NxEglCameraImpl(NxEglCameraImpl.Type.CAMERA_FACING_BACK,
                        lco.getApplicationLifeCycleSubject(), audioService
                ) :
                NxCameraImpl.Builder.newBuilder()
                        .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                        .build();
    }

    // Returns null when the device reports no front-facing camera, so consumers such as
    // CameraFlowController must allow a null front camera. When a front camera exists, it uses the
    // same EGL-or-classic choice as the back camera.
    @Provides @Singleton @Named("Front Camera")
    public NxCamera providesFrontNxCamera(LifeCycleObserver lco, AudioRecorderService audioService) {
        final NxCamera frontNxCamera;
        if (!isFrontCameraSupported()) {
            logger.warn("Front facing camera is not supported in this device");
            frontNxCamera = null;
        } else {
            frontNxCamera = CameraUtil.eglCameraEnabled() ?
                    new NxEglCameraImpl(NxEglCameraImpl.Type.CAMERA_FACING_FRONT,
                            lco.getApplicationLifeCycleSubject(), audioService
                    ) :
                    NxCameraImpl.Builder.newBuilder()
                            .setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                            .build();
        }
        return frontNxCamera;
    }

    @Provides @Singleton
    public SharedPreferences providesSharedPreferences() {
        return sharedPreferences;
    }

    // Scans every camera index, reusing one CameraInfo, and returns true at the first front-facing
    // entry. A device reporting zero cameras, or only back cameras, gives false.
    private boolean isFrontCameraSupported() {
        final Camera.CameraInfo ci = new Camera.CameraInfo();

        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return true;
        }

        return false;
    }

    // Dual-camera support needs both EGL cameras and the Enable_Dual_Camera tweak. Otherwise a
    // DualCameraCheckMock built with false is returned. The real check is configured from the
    // VideoRecordingProfile and HighResBitRate tweaks and the shared preferences.
    @Provides @Singleton
    public DualCameraCheck providesDualCameraCheck() {
        return CameraUtil.eglCameraEnabled() ?
                Tweaks.$().Enable_Dual_Camera.get() ?
                        new DualCameraCheckImpl(Tweaks.$().VideoRecordingProfile.get(),
                                30,
                                Tweaks.$().HighResBitRate.get(),
                                sharedPreferences
                        ) :
                        new DualCameraCheckMock(false) :
                new DualCameraCheckMock(false);
    }

    // The audio service exists only on API 18 (JELLY_BEAN_MR2) or later with the Enable_EGL_Camera
    // tweak on, and it is null otherwise. The permission check is passed as a method reference, so
    // the service can query the current record-audio permission whenever it needs it instead of a
    // value fixed now.
    @Provides @Singleton
    public AudioRecorderService providesAudioRecorderService(PermissionsManager permissionsManager) {
        final AudioRecorderService service;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Tweaks.$().Enable_EGL_Camera.get()) {

            service = new AudioRecorderService(sharedPreferences,
                    permissionsManager::hasRecordAudioPermission);
        } else {
            service = null;
        }

        return service;
    }

    // The audio service itself is exposed as the controller, so both bindings share one instance
    // and are null together.
    @Provides @Singleton
    public AudioRecordController providesAudioRecordController(AudioRecorderService audioRecorderService) {
        return audioRecorderService;
    }

    // Wires the two cameras, the dual-camera check, the scheduler supplier and the audio
    // controller into one flow controller. Any of the front camera, audio service or controller
    // may be null, depending on device and tweaks.
    @Provides @Singleton
    public CameraFlowController providesCameraFlowController(
            @Named("Back Camera")  NxCamera backCamera,
            @Named("Front Camera") NxCamera frontCamera,
            DashcamInteractor interactor, DualCameraCheck dualCameraChecker,
            CameraSchedulerSupplier supplier, AudioRecordController audioRecordController) {
        return new CameraFlowController(backCamera, frontCamera, interactor,
                dualCameraChecker, supplier, audioRecordController);
    }

    @Provides @Singleton
    public RideNotifier providesRideNotifier(LifeCycleObserver lifeCycleObserver, DashcamInteractor dashcamInteractor) {
        return new RideNotifier(context, lifeCycleObserver.getApplicationLifeCycleSubject().getSignal(), dashcamInteractor);
    }

    // The microphone manager combines the SignalCenter with the audio record controller, which is
    // null when the audio service was not created.
    @Provides @Singleton
    public MicrophoneManager providesMicrophoneManager(SignalCenter signalCenter,
                                                       AudioRecordController audioRecordController) {
        return new MicrophoneManager(signalCenter, audioRecordController);
    }

    // Returns absent when the bundle has no entry for the key, so callers decide whether a missing
    // setting is an error.
    private Optional<Object> getMetadataProperty(String property){
        return Optional.fromNullable(metadata.get(property));
    }

    // Converts any stored value to text with toString, so a setting written as a number in the
    // manifest still yields a string.
    private Optional<String> getMetadataPropertyAsString(String property){
        return getMetadataProperty(property).transform(Object::toString);
    }

    // Runs only when the GenerateLogFiles tweak is on. Resetting the logback context first drops
    // any previous appenders, so the root logger ends up writing through the file appender added
    // below.
    private void setupLogging(){
        if(Tweaks.$().GenerateLogFiles.get()){
            final LoggerContext loggingContext = (LoggerContext)LoggerFactory.getILoggerFactory();
            loggingContext.reset();

            // Log to file
            final FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
            // Append mode keeps earlier entries when the same log file is opened again.
            fileAppender.setAppend(true);
            fileAppender.setContext(loggingContext);
            final File logFile = new File(StorageManager.getLogsDir(context), StorageManager.getLogsFilename());
            fileAppender.setFile(logFile.getAbsolutePath());

            // Each line shows the timestamp, thread, level padded to five characters, the logger
            // name abbreviated to about 20 characters, and the message. The encoder must be
            // started before the appender that uses it.
            final PatternLayoutEncoder encoder = new PatternLayoutEncoder();
            encoder.setPattern("%d [%thread] %5level %logger{20} - %msg%n");
            encoder.setContext(loggingContext);
            encoder.start();

            fileAppender.setEncoder(encoder);
            fileAppender.start();

            // The root logger is set to INFO, so DEBUG and TRACE events are dropped before they
            // reach the file.
            final ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger)LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
            root.setLevel(Level.INFO);
            root.addAppender(fileAppender);

            // Prints logback's internal status messages, which shows whether the appender and
            // encoder configured above started correctly.
            StatusPrinter.print(loggingContext);

            // Registers an Slf4jAddon factory with the application Logger; this only happens when
            // file logging was set up above.
            Logger.addAddon(new Slf4jAddon.Slf4jAddonFactory());
        }
    }

}
