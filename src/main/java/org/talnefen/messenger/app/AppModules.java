/*
 * Fills three Koin modules from one Function1 class whose index picks which singleton definitions
 * to register. App hands each constant to ModuleKt.module as its declaration, and invoke receives
 * the Module to fill. All definitions use the same createSingle and save pair with Options(false,
 * false) and no extra types. The index-1 branch creates one orchestrator object during invoke
 * itself and passes it to two definitions.
 */
package org.talnefen.messenger.app;

import app.chat.session.ChatSessionStarter;
import app.chat.session.ChatRunnerGuard;
import app.chat.session.SessionStarter;
import app.session.send.TicketActions;
import app.ticket.TicketSummary;
import app.ui.dialog.ToastFactory;
import app.messaging.sender.DeadlineScheduler;
import app.di.ChatSessionStarterAliasDefinition;
import app.di.DeadlineSchedulerDefinition;
import app.di.ChatSessionStarterDefinition;
import app.draft.callback.DraftCallback;
import kotlin.collections.CollectionsKt;
import org.koin.core.definition.Definitions;
import app.di.TicketActionsDefinition;
import app.di.TicketSummaryDefinition;
import app.di.ToastFactoryDefinition;

import org.koin.core.definition.Kind;
import org.koin.core.module.Module;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * A single Lambda subclass serves all three modules; moduleIndex is fixed at construction and
 * selects the branch in invoke.
 */
public final class AppModules extends Lambda implements Function1 {
    /**
     * The constant names do not follow index order: SERVICE_MODULE is 0, NETWORK_MODULE is 1 and
     * DATA_MODULE is 2.
     */
    public static final AppModules SERVICE_MODULE = new AppModules(0);
    public static final AppModules NETWORK_MODULE = new AppModules(1);
    public static final AppModules DATA_MODULE = new AppModules(2);
    public final int moduleIndex;

    /**
     * Nested checks route index 0 to the last block, 1 to the middle and 2 to the first. Any other
     * index reaches throw null, which raises a NullPointerException; only the three constants
     * above are ever constructed here.
     */
    @Override
    public final Object invoke(Object receiver) {
        Kind single = Kind.Single;
        int index = moduleIndex;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    throw null;
                }
                // Index 2 is loaded by App as dataModule. App.shouldStopEvents asks Koin for the
                // DeadlineScheduler defined here.
                Module module = (Module) receiver;
                DeadlineSchedulerDefinition deadlineSchedulerDefinition = DeadlineSchedulerDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition deadlineSchedulerBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, deadlineSchedulerDefinition, module.getRootScope(), new org.koin.core.definition.Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(deadlineSchedulerBean, false);
                ToastFactoryDefinition toastFactoryDefinition = ToastFactoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition toastFactoryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, toastFactoryDefinition, module.getRootScope(), new org.koin.core.definition.Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(toastFactoryBean, false);
                // The image-cache cleaner the settings screen uses after an avatar upload
                org.koin.core.definition.BeanDefinition cacheCleanerBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(app.cache.CacheCleaner.class), null, app.di.CacheCleanerDefinition.INSTANCE, module.getRootScope(), new org.koin.core.definition.Options(false, false), CollectionsKt.emptyList());
                module.getRootScope().save(cacheCleanerBean, false);
                return Unit.INSTANCE;
            }
            Module module = (Module) receiver;
            // Both definitions share one orchestrator instance
            ChatSessionStarter orchestrator = new ChatSessionStarter();
            ChatSessionStarterAliasDefinition chatRunnerGuardDefinition = new ChatSessionStarterAliasDefinition(orchestrator);
            org.koin.core.definition.BeanDefinition chatRunnerGuardBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ChatRunnerGuard.class), null, chatRunnerGuardDefinition, module.getRootScope(), new org.koin.core.definition.Options(false, false), CollectionsKt.emptyList());
            module.getRootScope().save(chatRunnerGuardBean, false);
            ChatSessionStarterDefinition sessionStarterDefinition = new ChatSessionStarterDefinition(orchestrator);
            org.koin.core.definition.BeanDefinition sessionStarterBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(SessionStarter.class), null, sessionStarterDefinition, module.getRootScope(), new org.koin.core.definition.Options(false, false), CollectionsKt.emptyList());
            module.getRootScope().save(sessionStarterBean, false);
            return Unit.INSTANCE;
        }
        // Index 0, loaded by App as serviceModule.
        Module module = (Module) receiver;
        TicketActionsDefinition ticketActionsDefinition = TicketActionsDefinition.INSTANCE;
        org.koin.core.definition.BeanDefinition ticketActionsBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(TicketActions.class), null, ticketActionsDefinition, module.getRootScope(), new org.koin.core.definition.Options(false, false), CollectionsKt.emptyList());
        module.getRootScope().save(ticketActionsBean, false);
        TicketSummaryDefinition ticketSummaryDefinition = TicketSummaryDefinition.INSTANCE;
        // TicketSummaryDefinition supplies the bean keyed by DraftCallback, so DraftCallback is
        // the type to request from Koin.
        org.koin.core.definition.BeanDefinition ticketSummaryBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(DraftCallback.class), null, ticketSummaryDefinition, module.getRootScope(), new org.koin.core.definition.Options(false, false), CollectionsKt.emptyList());
        module.getRootScope().save(ticketSummaryBean, false);
        return Unit.INSTANCE;
    }

    public AppModules(int index) {
        super(1);
        moduleIndex = index;
    }
}
