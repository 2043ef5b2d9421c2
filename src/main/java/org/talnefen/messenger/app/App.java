/*
 * Boots the messenger process. The constructor builds four Koin modules of singleton definitions,
 * and onCreate starts Koin with them before anything asks Koin for an instance. onCreate then sets
 * up Fresco with SVG support and registers with EventBus and the activity lifecycle tracker. It
 * also starts a 200 ms loop that reconnects the chain session and restores its "info"
 * subscription, and it rewrites messages, metas, tickets, groups and contacts left pending by the
 * previous run. Afterwards, lifecycle callbacks and the onNewMessage overloads share
 * activeScreenCount and isInBackground, which together decide when stopEvents runs.
 */
package org.talnefen.messenger.app;

import android.app.Application;
import kotlin.collections.CollectionsKt;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.java.KoinJavaComponent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.security.reauth.ReenterPasswordLauncher;
import app.analytics.Tracker;
import app.audio.playback.AudioPlayer;
import app.common.analyzer.AnalyzerDetector;
import app.chat.session.ChatSessionStarter;
import app.DialogPresenter;
import app.svg.SvgDecoder;
import app.svg.SvgDrawableFactory;
import app.svg.SvgFormatChecker;
import app.theme.api.ThemeResolver;
import app.context.ContextProvider;
import app.crypto.CryptoService;
import app.data.repository.DraftRepository;
import app.data.repository.MembershipRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.data.repository.SignatureRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.chat.send.TicketSyncOperations;
import app.delivery.MessageStore;
import app.messaging.sender.DeadlineScheduler;
import app.di.ActivityLifecycleTracker;
import app.di.AppEndpointsDefinition;
import app.di.AppSettingsDefinition;
import app.di.AppStateStoreDefinition;
import app.di.AudioPlayerDefinition;
import app.di.ChainApiDefinition;
import app.di.ChainSessionDefinition;
import app.di.ChainStoreDefinition;
import app.di.ChatSessionStarterDefinition;
import app.di.ContextProviderDefinition;
import app.di.CryptoServiceDefinition;
import app.di.DatabaseServiceDefinition;
import app.di.DialogPresenterDefinition;
import app.di.DraftMaintenanceJobsDefinition;
import app.di.DraftRepositoryDefinition;
import app.di.FileStoreDefinition;
import app.di.ImageLoaderDefinition;
import app.di.JsonParserDefinition;
import app.di.KoinHolder;
import app.di.MembershipRepositoryDefinition;
import app.di.MessageFormatterDefinition;
import app.di.MessageRepositoryDefinition;
import app.di.MessageStoreDefinition;
import app.di.MetaRepositoryDefinition;
import app.di.PermissionRequesterDefinition;
import app.di.SecureStateDefinition;
import app.di.SessionStoreDefinition;
import app.di.SettingsCacheDefinition;
import app.di.SignatureRepositoryDefinition;
import app.di.SyncManagerDefinition;
import app.di.TaskQueueDefinition;
import app.di.TaskServiceDefinition;
import app.di.TaskSyncOperationsDefinition;
import app.di.ThemeResolverDefinition;
import app.di.TokenSyncTask;
import app.di.TrackerDefinition;
import app.di.TransportManagerDefinition;
import app.di.UploadingAttachmentRepositoryDefinition;
import app.draft.maintenance.DraftMaintenanceJobs;
import app.events2.EventReceiver;
import app.events.placeholder.EmptyEventC;
import app.events.session.PasscodeExitEvent;
import app.events.session.SessionEvent;
import app.attachment.task.meta.ExpiredAttachmentCleanup;
import app.cache.membership.MembershipStatusSync;
import app.json.mapping.JsonParser;
import app.lifecycle.foreground.ForegroundHandler;
import app.mentions.MessageFormatter;
import app.net.config.AppEndpoints;
import app.auth.session.TokenRefresher;
import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.chain.api.ChainStore;
import app.task.queue.TaskQueue;
import app.network.task2.TaskService;
import app.prefs.state.AppStateStore;
import app.permission.PermissionRequester;
import app.session.store.SessionStore;
import app.settings.events.SecureModeEvent;
import app.settings.events.SessionTokenChangedEvent;
import app.settings2.AppSettings;
import app.filecache.store.FileStore;
import app.transport.events.TransportActivityEvent;
import app.transport.events.TransportGoneEvent;
import app.sync.SyncManager;


import org.koin.core.definition.Options;
import org.koin.core.definition.Definitions;
import org.koin.dsl.ModuleKt;
import kotlin.reflect.KClass;
import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.logger.Level;
import org.koin.android.ext.koin.KoinExtKt;
import app.di.DeliveryCacheDefinition;
import app.core.contacts.ContactSorter;
import app.ui.dialog.ActiveDialogStore;
import app.passcode.PasscodeController;
import app.signup.OnboardingFlow;
import app.intro.callback.PlaybackController;
import app.sync.Syncable;
import app.theme.api.ResourceService;
import app.context.IContextHolder;
import b.app.main.settings.prefs.SharedPreferenceService;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import org.koin.core.module.Module;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.activity.secure.SecureView;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.service.stayinalive.StayinAliveSynchronizationWorker;
import org.koin.core.error.KoinAppAlreadyStartedException;

/**
 * Receives onForeground and onBackground as an ActivityLifecycleTracker.ForegroundListener, but
 * only after onCreate adds it as a listener, so neither callback can arrive earlier.
 */
public class App extends Application implements ActivityLifecycleTracker.ForegroundListener {
    public static boolean isDebugMode;
    public static volatile boolean isInForeground;
    /**
     * Set inside the synchronized SecureModeEvent handler so that at most one SecureView launch
     * happens while it stays true; nothing in this class sets it back to false.
     */
    public static volatile boolean isSecureViewShown;
    public static volatile boolean isFirstLaunch = true;
    /**
     * Gate for checkEventSubscription: while false, a missing "info" handler is left alone even
     * when the chain session is open.
     */
    public static boolean isEventSubscribed;
    /**
     * Wall-clock milliseconds since the epoch, taken in onCreate right after Koin is started and
     * the Tracker is initialized.
     */
    public static long startTimeMillis;
    /**
     * Backs Companion.getAppContext, which throws until onCreate assigns this field.
     */
    public static Context appContext;
    /**
     * Read by onForeground: only when true does coming to the foreground open a closed chain
     * session immediately.
     */
    public static boolean isSyncEnabled;
    /** True while the QR scanner (ReadQRView) is open: a key-transfer event then goes to it, not to the checker. */
    public static volatile boolean readQrScreenOpen;
    public static final Companion COMPANION = new Companion(null);
    /**
     * Net count of TransportActivityEvent minus TransportGoneEvent since the last onForeground,
     * which resets it to 0. It can drop below 0, and shouldStopEvents treats any value up to 0 as
     * no active screen.
     */
    public int activeScreenCount;
    /**
     * True between onBackground and the next onForeground; it is one of the conditions
     * shouldStopEvents requires.
     */
    public boolean isInBackground;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * Application, which is the main thread on Android. All three delayed tasks posted in this
     * class run there.
     */
    public Handler mainHandler = new Handler();
    /**
     * Built once per App instance in the constructor and handed to Koin in onCreate, in the order
     * app, data, service, network.
     */
    public final Module appModule;
    public final Module dataModule;
    public final Module serviceModule;
    public final Module networkModule;

    public App() {
        // Registers the app-wide singletons with Koin
        final class AppModuleDeclaration extends Lambda implements Function1 {
            @Override
            public Object invoke(Object receiver) {
                Module module = (Module) receiver;
                FileStoreDefinition fileStoreDefinition = FileStoreDefinition.INSTANCE;
                org.koin.core.definition.Kind single = org.koin.core.definition.Kind.Single;
                // Every registration below follows the same two steps. createSingle builds a
                // singleton definition keyed by the first class, with Options(false, false) so the
                // instance is not created at start. save then adds it to the module's root scope.
                // The last argument lists extra types that resolve to the same instance; an empty
                // list means only the key class does.
                org.koin.core.definition.BeanDefinition fileStoreBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(FileStore.class), null, fileStoreDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(fileStoreBean, false);
                ThemeResolverDefinition themeResolverDefinition = ThemeResolverDefinition.INSTANCE;
                // A request for ResourceService returns this same ThemeResolver instance.
                org.koin.core.definition.BeanDefinition themeResolverBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, themeResolverDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.<KClass<?>>listOf(Reflection.getOrCreateKotlinClass(ResourceService.class)));
                module.getRootScope().save(themeResolverBean, false);
                // This is the only definition built with a reference to this Application; the
                // others are shared INSTANCE objects.
                DatabaseServiceDefinition databaseServiceDefinition = new DatabaseServiceDefinition(App.this);
                org.koin.core.definition.BeanDefinition databaseServiceBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, databaseServiceDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(databaseServiceBean, false);
                JsonParserDefinition jsonParserDefinition = JsonParserDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition jsonParserBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(JsonParser.class), null, jsonParserDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(jsonParserBean, false);
                TaskServiceDefinition taskServiceDefinition = TaskServiceDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition taskServiceBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(TaskService.class), null, taskServiceDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(taskServiceBean, false);
                ChainStoreDefinition chainStoreDefinition = ChainStoreDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition chainStoreBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ChainStore.class), null, chainStoreDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(chainStoreBean, false);
                AudioPlayerDefinition audioPlayerDefinition = AudioPlayerDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition audioPlayerBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(AudioPlayer.class), null, audioPlayerDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(audioPlayerBean, false);
                PermissionRequesterDefinition permissionRequesterDefinition = PermissionRequesterDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition permissionRequesterBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, permissionRequesterDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(permissionRequesterBean, false);
                MessageFormatterDefinition messageFormatterDefinition = MessageFormatterDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition messageFormatterBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(MessageFormatter.class), null, messageFormatterDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(messageFormatterBean, false);
                ChainApiDefinition chainApiDefinition = ChainApiDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition chainApiBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ChainApi.class), null, chainApiDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(chainApiBean, false);
                ChainSessionDefinition chainSessionDefinition = ChainSessionDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition chainSessionBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ChainSession.class), null, chainSessionDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(chainSessionBean, false);
                AppSettingsDefinition appSettingsDefinition = AppSettingsDefinition.INSTANCE;
                // Both SharedPreferenceService types, from two different packages, resolve to this
                // one AppSettings instance.
                org.koin.core.definition.BeanDefinition appSettingsBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(AppSettings.class), null, appSettingsDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.<KClass<?>>listOf(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), Reflection.getOrCreateKotlinClass(app.settings.prefs.SharedPreferenceService.class)));
                module.getRootScope().save(appSettingsBean, false);
                CryptoServiceDefinition cryptoServiceDefinition = CryptoServiceDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition cryptoServiceBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(CryptoService.class), null, cryptoServiceDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(cryptoServiceBean, false);
                DeliveryCacheDefinition messageStoreDefinition = DeliveryCacheDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition messageStoreBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(MessageStore.class), null, messageStoreDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(messageStoreBean, false);
                TaskSyncOperationsDefinition taskSyncOperationsDefinition = TaskSyncOperationsDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition taskSyncOperationsBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, taskSyncOperationsDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(taskSyncOperationsBean, false);
                TransportManagerDefinition transportManagerDefinition = TransportManagerDefinition.INSTANCE;
                // The bean is keyed by ContactSorter, so get(ContactSorter) is what returns the
                // object TransportManagerDefinition produces.
                org.koin.core.definition.BeanDefinition transportManagerBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ContactSorter.class), null, transportManagerDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(transportManagerBean, false);
                TaskQueueDefinition taskQueueDefinition = TaskQueueDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition taskQueueBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, taskQueueDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(taskQueueBean, false);
                AppEndpointsDefinition appEndpointsDefinition = AppEndpointsDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition appEndpointsBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, appEndpointsDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(appEndpointsBean, false);
                SessionStoreDefinition sessionStoreDefinition = SessionStoreDefinition.INSTANCE;
                // Keyed by app.message.data.MessageStore, with SessionStore as an extra type.
                // Every get(SessionStore) in this class resolves to this singleton, which is a
                // different instance from the delivery MessageStore registered above.
                org.koin.core.definition.BeanDefinition sessionStoreBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(app.message.data.MessageStore.class), null, sessionStoreDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.<KClass<?>>listOf(Reflection.getOrCreateKotlinClass(SessionStore.class)));
                module.getRootScope().save(sessionStoreBean, false);
                ContextProviderDefinition contextProviderDefinition = ContextProviderDefinition.INSTANCE;
                // IContextHolder and ContextProvider resolve to one instance, the one whose
                // context onCreate sets.
                org.koin.core.definition.BeanDefinition contextProviderBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, contextProviderDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.<KClass<?>>listOf(Reflection.getOrCreateKotlinClass(IContextHolder.class)));
                module.getRootScope().save(contextProviderBean, false);
                TrackerDefinition trackerDefinition = TrackerDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition trackerBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(Tracker.class), null, trackerDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(trackerBean, false);
                AppStateStoreDefinition appStateStoreDefinition = AppStateStoreDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition appStateStoreBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, appStateStoreDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(appStateStoreBean, false);
                DraftMaintenanceJobsDefinition draftMaintenanceJobsDefinition = DraftMaintenanceJobsDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition draftMaintenanceJobsBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(DraftMaintenanceJobs.class), null, draftMaintenanceJobsDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(draftMaintenanceJobsBean, false);
                SecureStateDefinition secureStateDefinition = SecureStateDefinition.INSTANCE;
                // SecureStateDefinition's object is requested as PasscodeController, not by any
                // SecureState type.
                org.koin.core.definition.BeanDefinition secureStateBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(PasscodeController.class), null, secureStateDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(secureStateBean, false);
                DialogPresenterDefinition dialogPresenterDefinition = DialogPresenterDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition dialogPresenterBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(DialogPresenter.class), null, dialogPresenterDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(dialogPresenterBean, false);
                SettingsCacheDefinition settingsCacheDefinition = SettingsCacheDefinition.INSTANCE;
                // SettingsCacheDefinition's object is requested as ActiveDialogStore.
                org.koin.core.definition.BeanDefinition settingsCacheBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ActiveDialogStore.class), null, settingsCacheDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(settingsCacheBean, false);
                MetaRepositoryDefinition metaRepositoryDefinition = MetaRepositoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition metaRepositoryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, metaRepositoryDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(metaRepositoryBean, false);
                MessageRepositoryDefinition messageRepositoryDefinition = MessageRepositoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition messageRepositoryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, messageRepositoryDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(messageRepositoryBean, false);
                DraftRepositoryDefinition draftRepositoryDefinition = DraftRepositoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition draftRepositoryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, draftRepositoryDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(draftRepositoryBean, false);
                MembershipRepositoryDefinition membershipRepositoryDefinition = MembershipRepositoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition membershipRepositoryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(MembershipRepository.class), null, membershipRepositoryDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(membershipRepositoryBean, false);
                SignatureRepositoryDefinition signatureRepositoryDefinition = SignatureRepositoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition signatureRepositoryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(SignatureRepository.class), null, signatureRepositoryDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(signatureRepositoryBean, false);
                UploadingAttachmentRepositoryDefinition uploadingAttachmentRepositoryDefinition = UploadingAttachmentRepositoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition uploadingAttachmentRepositoryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(UploadingAttachmentRepository.class), null, uploadingAttachmentRepositoryDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(uploadingAttachmentRepositoryBean, false);
                ImageLoaderDefinition imageLoaderDefinition = ImageLoaderDefinition.INSTANCE;
                // ImageLoaderDefinition's object is keyed by PlaybackController and also resolves
                // as OnboardingFlow.
                org.koin.core.definition.BeanDefinition imageLoaderBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(PlaybackController.class), null, imageLoaderDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.<KClass<?>>listOf(Reflection.getOrCreateKotlinClass(OnboardingFlow.class)));
                module.getRootScope().save(imageLoaderBean, false);
                SyncManagerDefinition syncManagerDefinition = SyncManagerDefinition.INSTANCE;
                // SyncManager also answers requests for Syncable.
                org.koin.core.definition.BeanDefinition syncManagerBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(SyncManager.class), null, syncManagerDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.<KClass<?>>listOf(Reflection.getOrCreateKotlinClass(Syncable.class)));
                module.getRootScope().save(syncManagerBean, false);
                ChatSessionStarterDefinition chatSessionStarterDefinition = ChatSessionStarterDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition chatSessionStarterBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ChatSessionStarter.class), null, chatSessionStarterDefinition, module.getRootScope(), new Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(chatSessionStarterBean, false);
                return Unit.INSTANCE;
            }

            public AppModuleDeclaration() {
                super(1);
            }
        }
        // The module(false, false, ...) flags match the definitions: nothing is created at start,
        // and there is no override. The other three modules share the AppModules lambda class,
        // told apart by its index.
        appModule = ModuleKt.module(false, false, new AppModuleDeclaration());
        dataModule = ModuleKt.module(false, false, AppModules.DATA_MODULE);
        serviceModule = ModuleKt.module(false, false, AppModules.SERVICE_MODULE);
        networkModule = ModuleKt.module(false, false, AppModules.NETWORK_MODULE);
    }

    /**
     * Restores the "info" event callback after a reconnect. It registers again only when the
     * session is open, has no "info" response handler, and isEventSubscribed is true; every other
     * combination leaves things unchanged. Both get calls return the same ChainSession singleton.
     * It runs 200 ms after each onForeground and on every tick of the loop started in onCreate.
     */
    public static final void checkEventSubscription(App appInstance) {
        ChainSession chainSession = (ChainSession) ComponentCallbackExtKt.getKoin(appInstance).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null);
        boolean isConnected = chainSession.isOpen();
        boolean isSubscribed = ((ChainSession) ComponentCallbackExtKt.getKoin(appInstance).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).hasResponseHandler("info");
        if (isConnected && !isSubscribed && isEventSubscribed) {
            System.out.println("EVENT_HOLDER subscribe again");
            EventReceiver.INSTANCE.registerInfoCallback();
        }
    }

    /**
     * Marks the chain session inactive, which keeps the onCreate loop from reconnecting it. It
     * then stops events if shouldStopEvents allows. With keep-alive on, it also enqueues a
     * periodic StayinAliveSynchronizationWorker every 15 minutes, with its first run delayed 10
     * minutes and only on a connected network.
     */
    @Override
    public void onBackground() {
        ((ChainSession) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).setActive(false);
        isInBackground = true;
        if (shouldStopEvents()) {
            stopEvents();
        }
        if (((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isKeepAppAlive()) {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            Class workerClass = StayinAliveSynchronizationWorker.class;
            TimeUnit unit = TimeUnit.MINUTES;
            WorkRequest request = new PeriodicWorkRequest.Builder(workerClass, 15L, unit)
                    .setConstraints(constraints).setInitialDelay(10L, unit).build();
            PeriodicWorkRequest periodicSyncRequest = (PeriodicWorkRequest) request;
            // With ExistingPeriodicWorkPolicy.KEEP, work already scheduled under this unique name
            // stays in place, so repeated trips to the background do not restart its schedule.
            WorkManager.getInstance(((ContextProvider) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext()
                    .getApplicationContext())
                    .enqueueUniquePeriodicWork("org.talnefen.messenger.service.stayinalive.StayinAliveSynchronizationWorker",
                    ExistingPeriodicWorkPolicy.KEEP, periodicSyncRequest);
        }
    }

    /**
     * MultiDex is installed before onCreate runs, so classes in secondary dex files are loadable
     * by the time Koin, Fresco and the repositories start.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Marks the session active, resets the screen count and the background flag, and connects at
     * once when sync is enabled and the session is closed, without waiting for the 200 ms loop.
     * The subscription check runs 200 ms later on the main handler, after the connect call was
     * issued. ForegroundHandler is notified last.
     */
    @Override
    public void onForeground() {
        ((ChainSession) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).setActive(true);
        activeScreenCount = 0;
        isInBackground = false;
        if (isSyncEnabled && !((ChainSession) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isOpen()) {
            ((ChainSession) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).connect();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                App.checkEventSubscription(App.this);
                // The post is one-shot; removing this instance only drops any other queued post of
                // the same Runnable object.
                App.this.mainHandler.removeCallbacks(this);
            }
        }, 200L);
        ForegroundHandler.INSTANCE.onAppForeground();
    }

    /**
     * Returns true only when no screen counts as active (0 or below), the app is in the
     * background, and DeadlineScheduler has nothing pending. Example: count 0 in the background
     * with a pending deadline gives false; once nothing is pending, the next TransportGoneEvent or
     * onBackground gets true.
     */
    public final boolean shouldStopEvents() {
        boolean shouldStop = activeScreenCount <= 0 && isInBackground;
        boolean hasPendingWork = ((DeadlineScheduler) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).hasPending();
        if (!shouldStop || hasPendingWork) {
            return false;
        }
        return true;
    }

    /**
     * Works on the same ChainSession singleton as the other callers; both call sites reach it only
     * after shouldStopEvents returned true.
     */
    public final void stopEvents() {
        ChainSession chainSession = (ChainSession) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null);
        chainSession.startStatusPolling();
    }

    /**
     * The order of steps matters. Koin is started first, because every later getKoin().get depends
     * on it. The Tracker, appContext and ContextProvider come next, then EventBus registration.
     * After image setup and the lifecycle tracker, the session loop starts and the data left by
     * the previous run is repaired.
     */
    @Override
    public void onCreate() {
        // The trace covers everything up to trace.stop at the end; stop is reached only when every
        // step in between returns normally.
        Trace trace = FirebasePerformance.startTrace("appOnCreate");
        super.onCreate();
        // Declares Context and Application as single definitions, then loads the four modules.
        // Koin logs at ERROR: at INFO, Koin 2.1 times the module loading with kotlin.time's
        // TimeMark as a class, which the Kotlin 1.9 runtime has as an interface (startup failed).
        final class StartKoinDeclaration extends Lambda implements Function1 {
            @Override
            public Object invoke(Object receiver) {
                KoinApplication koinApplication = (KoinApplication) receiver;
                Level level = Level.ERROR;
                KoinExtKt.androidLogger(koinApplication, level);
                App app = App.this;
                KoinExtKt.androidContext(koinApplication, app);
                Module[] modules = new Module[4];
                App owner = App.this;
                Module mainModule = owner.appModule;
                modules[0] = mainModule;
                modules[1] = owner.dataModule;
                modules[2] = owner.serviceModule;
                modules[3] = owner.networkModule;
                List moduleList = CollectionsKt.listOf(modules);
                koinApplication.modules(moduleList);
                return Unit.INSTANCE;
            }

            public StartKoinDeclaration() {
                super(1);
            }
        }
        StartKoinDeclaration declaration = new StartKoinDeclaration();
        // A second start in the same process throws KoinAppAlreadyStartedException, and the first
        // application stays in place.
        ContextFunctionsKt.startKoin(new GlobalContext(), declaration);
        ((Tracker) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).init(this);
        startTimeMillis = System.currentTimeMillis();
        // Set early so that Companion.getAppContext works for everything that runs later in
        // startup.
        appContext = this;
        ((ContextProvider) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).setContext(this);
        // From here on, the @Subscribe methods below receive events posted to the default bus.
        EventBus.getDefault().register(this);
        ((TaskQueue) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).pause();
        ((TicketSyncOperations) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null)).clearPending();
        AnalyzerDetector.INSTANCE.cleanup();

        // Fresco with an OkHttp network fetcher and SVG support
        okhttp3.OkHttpClient httpClient = KoinHolder.newOkHttpClient();
        // SVG support needs three registrations that work as Module set: the format checker, the
        // decoder keyed by SVG_FORMAT and the drawable factory.
        ImagePipelineConfig.Builder pipelineConfigBuilder = OkHttpImagePipelineConfigFactory.newBuilder(this, httpClient);
        ImageDecoderConfig.Builder decoderConfigBuilder = ImageDecoderConfig.newBuilder();
        ImageFormat svgFormat = SvgFormatChecker.svgFormat;
        SvgFormatChecker svgFormatChecker = new SvgFormatChecker();
        SvgDecoder svgDecoder = new SvgDecoder();
        decoderConfigBuilder.addDecodingCapability(svgFormat, svgFormatChecker, svgDecoder);
        pipelineConfigBuilder.setImageDecoderConfig(decoderConfigBuilder.build());
        ImagePipelineConfig pipelineConfig = pipelineConfigBuilder.build();
        DraweeConfig.Builder draweeConfigBuilder = DraweeConfig.newBuilder();
        SvgDrawableFactory svgDrawableFactory = new SvgDrawableFactory();
        draweeConfigBuilder.addCustomDrawableFactory(svgDrawableFactory);
        DraweeConfig draweeConfig = draweeConfigBuilder.build();
        // Fresco takes the pipeline config, with its OkHttp fetcher and SVG decoding capability,
        // and the drawee config, with the SVG drawable factory, in a single initialize call.
        Fresco.initialize(this, pipelineConfig, draweeConfig);

        // Double-checked locking: the static instance is read again under the class lock, so
        // concurrent first calls create only one tracker.
        ActivityLifecycleTracker lifecycleTracker = ActivityLifecycleTracker.instance;
        if (lifecycleTracker == null) {
            synchronized (ActivityLifecycleTracker.class) {
                lifecycleTracker = ActivityLifecycleTracker.instance;
                if (lifecycleTracker == null) {
                    lifecycleTracker = new ActivityLifecycleTracker(this, null);
                    ActivityLifecycleTracker.instance = lifecycleTracker;
                }
            }
        }
        // Registering this App is what makes onForeground and onBackground arrive from the
        // tracker.
        lifecycleTracker.addListener(this);
        // The first-run flag read from settings is written back through setIsFirstRunSurely and
        // passed to SessionStore.setReady.
        boolean firstRun = ((AppSettings) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isFirstRun();
        ((AppSettings) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setIsFirstRunSurely(firstRun);
        ((SessionStore) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(SessionStore.class), null, null)).setReady(firstRun);
        // Keeps the chain session alive and re-subscribes events every 200 ms
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reconnects only when the session is closed but still marked active. onBackground
                // clears the active mark, so no reconnect happens while backgrounded. The runnable
                // reposts itself at the end, and nothing in this class removes it.
                if (!((ChainSession) ComponentCallbackExtKt.getKoin(App.this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isOpen()
                        && ((ChainSession) ComponentCallbackExtKt.getKoin(App.this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isActive()) {
                    ((ChainSession) ComponentCallbackExtKt.getKoin(App.this).get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).connect();
                }
                App.checkEventSubscription(App.this);
                App.this.mainHandler.postDelayed(this, 200L);
            }
        }, 200L);
        Companion companion = COMPANION;
        // The session store starts with the authenticated flag persisted in shared preferences.
        KoinHolder.getMessageStore(companion).setAuthenticated(KoinHolder.getSharedPreferenceService(companion).sharedIsAuthenticated());
        // The session a sign-in stored comes back: getToken loads it and posts TokenLoadedEvent, which onNewMessage copies.
        KoinHolder.getSharedPreferenceService(companion).sharedGetToken();
        // TokenSyncTask runs once, 6 seconds after this point, on the main handler.
        mainHandler.postDelayed(new TokenSyncTask(this), 6000L);

        // Resets the delivery state of messages left undelivered by the previous run
        KoinHolder koinHolder = KoinHolder.INSTANCE;
        // Each undelivered message gets delivered status 2. When its ticket has a Meta, the saved
        // status is restored once per Meta id, and the LinkedHashSet skips repeats. For example,
        // three messages whose ticket maps to meta 7 restore meta 7 only once.
        List<Message> messages = ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                .findMessagesUndelivered();
        Set<Long> handledTickets = new LinkedHashSet<>();
        for (Message message : messages) {
            message.setDelivered(2);
            if (message.getTicketId() > 0L) {
                KoinHolder holder = KoinHolder.INSTANCE;
                Meta meta = KoinHolder.getMetaRepository(holder).getMeta(message.getTicketId());
                if (meta != null) {
                    long id = meta.getId();
                    if (!handledTickets.contains(id)) {
                        // The status saved in preferences for this id is copied into MessageStore
                        // and into the Meta. The Meta is stored again, and clearPendingFor is
                        // called for the id.
                        int ticketStatus = KoinHolder.getSharedPreferenceService(holder).getStatusFor(id);
                        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setStatus(id, ticketStatus);
                        meta.setStatusId(ticketStatus);
                        KoinHolder.getMetaRepository(holder).insertMetas(meta);
                        KoinHolder.getSharedPreferenceService(holder).clearPendingFor(id);
                        handledTickets.add(id);
                    }
                }
            }
            Ticket ticket = message.getTicket();
            // Messages without a ticket skip the steps below: they are still written back with
            // status 2, but they keep their decrypted flag, have no tasks cancelled and are not
            // added to MessageStore.
            if (ticket != null) {
                // A non-secret ticket marks the message decrypted; a secret one marks it not
                // decrypted.
                message.setIsDecrypted(!ticket.isSecret());
                // Tasks still running for this message id and ticket id pair are cancelled before
                // the message is handed to MessageStore.
                for (Number number : ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null))
                        .getRunningTaskIds(message.getId(), message.getTicketId())) {
                    int taskId = number.intValue();
                    ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
                }
                ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).addMessage(message);
            }
        }
        ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).updateMessages(messages);
        // All messages were written back in one updateMessages batch. Each meta listed here is now
        // reset to status -2, and so is the ticket with the same id when one exists. A meta at -3
        // first gets a draft-update flag stamped with the current time. Metas and tickets are then
        // saved in two batch calls.
        List<Meta> metas = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                .findNewMetasUndeliveredOrDraft();
        ArrayList<Ticket> tickets = new ArrayList<>();
        for (Meta meta : metas) {
            if (meta.getStatusId() == -3) {
                ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null))
                        .setDraftShouldBeUpdatedFlag(meta.getId(), System.currentTimeMillis());
            }
            meta.setStatus(-2);
            Ticket ticket = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findTicketById(meta.getId());
            if (ticket != null) {
                ticket.setStatus(-2);
                tickets.add(ticket);
            }
            // The meta id fills both arguments here, whereas the message loop passed the message
            // id and the ticket id.
            for (Number number : ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null))
                    .getRunningTaskIds(meta.getId(), meta.getId())) {
                int taskId = number.intValue();
                ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
            }
        }
        ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).updateMetas(metas);
        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(tickets);
        // For every group, setDraftSending gets the id, its negation and false; group 5 gives (5,
        // -5, false).
        List<Group> allGroups = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .getAllGroups();
        for (Group group : allGroups) {
            long id = group.getId();
            ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setDraftSending(id, -id, false);
        }
        // Every contact is marked offline and all are written back in one insertOrReplaceContacts
        // call, so no online state carries over from the previous run.
        List<Contact> allContacts = KoinHolder.getDatabaseService(koinHolder).getAllContacts();
        Iterator<Contact> iterator = allContacts.iterator();
        while (iterator.hasNext()) {
            iterator.next().setOnline(false);
        }
        KoinHolder.getDatabaseService(koinHolder).insertOrReplaceContacts(allContacts);
        // Both jobs are passed to KoinHolder.runInBackground only after the message, meta, ticket
        // and contact updates above have been issued.
        KoinHolder.runInBackground(koinHolder, new MembershipStatusSync());
        KoinHolder.runInBackground(koinHolder, new ExpiredAttachmentCleanup(null, 1));
        // enablePiCode is called only when the message store reports isArchived.
        if (KoinHolder.getMessageStore(koinHolder).isArchived()) {
            ((AppStateStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, null)).enablePiCode();
        }
        // With stay-alive off, the synchronization work is cancelled and the service is not started.
        if (!KoinHolder.getAppSettings(koinHolder).isKeepAppAlive()) {
            KoinHolder.getStayAliveManager(koinHolder).cancelSynchronizationWork();
        } else {
            KoinHolder.getStayAliveManager(koinHolder).startForegroundService();
        }
        trace.stop();
    }

    @Subscribe
    public final void onNewMessage(SessionEvent event) {
        int status = event.status;
    }

    /**
     * The synchronized method and the flag let only the first event launch SecureView; later
     * events return at once while the flag stays true. The Intent gets a fixed flag value and is
     * started from the Application context.
     */
    @Subscribe
    public final synchronized void onNewMessage(SecureModeEvent event) {
        if (isSecureViewShown) {
            return;
        }
        isSecureViewShown = true;
        Intent intent = SecureView.createIntent(this);
        intent.setFlags(335577088);
        startActivity(intent);
    }

    /**
     * Each event counts one more active screen; it never triggers stopEvents.
     */
    @Subscribe
    public final void onNewMessage(TransportActivityEvent event) {
        activeScreenCount++;
    }

    /**
     * Each event counts one fewer active screen and then rechecks. Example: count 1 in the
     * background with nothing pending drops to 0, and stopEvents runs.
     */
    @Subscribe
    public final void onNewMessage(TransportGoneEvent event) {
        activeScreenCount--;
        if (shouldStopEvents()) {
            stopEvents();
        }
    }

    /**
     * Only an unlocked launcher reacts: it locks the app and opens the reenter-password screen
     * from this Application. A locked launcher ignores the event.
     */
    @Subscribe
    public final void onNewMessage(PasscodeExitEvent event) {
        ReenterPasswordLauncher launcher = new ReenterPasswordLauncher();
        if (launcher.isUnlocked()) {
            launcher.lockApp(true, false);
            launcher.openReenterPassword(this, true);
        }
    }

    /**
     * Reads every session field from shared preferences and hands them all to SessionStore in one
     * saveSession call, rather than updating the store field by field.
     */
    @Subscribe
    public final void onNewMessage(SessionTokenChangedEvent event) {
        KoinHolder koinHolder = KoinHolder.INSTANCE;
        SessionStore store = KoinHolder.getMessageStore(koinHolder);
        boolean authenticated = KoinHolder.getSharedPreferenceService(koinHolder).sharedIsAuthenticated();
        String token = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetToken();
        String refreshToken = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetRefreshToken();
        Number tokenExpire = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetTokenExpire();
        long tokenExpireMillis = tokenExpire.longValue();
        String userEmail = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetUserEmail();
        long userId = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetUserId();
        String userName = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetUserName();
        String firstName = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetFirstName();
        String lastName = KoinHolder.getSharedPreferenceService(koinHolder).sharedGetLastName();
        store.saveSession(authenticated, token, refreshToken, tokenExpireMillis, userEmail, userId, userName, firstName, lastName);
    }

    /**
     * Starts a token refresh with all-null arguments only while SessionStore reports isSyncing;
     * otherwise the event changes nothing.
     */
    @Subscribe
    public final void onNewMessage(EmptyEventC event) {
        if (((SessionStore) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(SessionStore.class), null, null)).isSyncing()) {
            TokenRefresher.INSTANCE.refreshToken(null, null, null);
        }
    }

    /**
     * Static access point: getAppContext returns the context onCreate stored, and getKoin returns
     * the same global Koin that startKoin filled.
     */
    public static final class Companion implements org.koin.core.KoinComponent {
        public Companion(DefaultConstructorMarker marker) {}

        public final Context getAppContext() {
            Context context = App.appContext;
            if (context == null) {
                // Before onCreate sets appContext, this throws
                // UninitializedPropertyAccessException naming AppWideContext, so the throw null
                // below is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("AppWideContext");
                throw null;
            }
            return context;
        }

        @Override
        public org.koin.core.Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }
}
