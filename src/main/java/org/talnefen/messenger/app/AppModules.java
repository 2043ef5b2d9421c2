package org.talnefen.messenger.app;

import app.common.orchestrator.ChatOrchestrator;
import app.chat.session.ChatRunnerGuard;
import app.chat.session.SessionStarter;
import app.session.send.TicketActions;
import app.ticket.TicketSummary;
import app.ui.dialog.ToastFactory;
import app.messaging.sender.DeadlineScheduler;
import app.di.ChatRunnerGuardDefinition;
import app.di.DeadlineSchedulerDefinition;
import app.di.SessionStarterDefinition;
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
 * One Lambda class serves three module declarations, chosen by moduleIndex: 0 is service, 1 is
 * network, 2 is data. Every definition is a single with the same flags.
 */
public final class AppModules extends Lambda implements Function1 {
    public static final AppModules SERVICE_MODULE = new AppModules(0);
    public static final AppModules NETWORK_MODULE = new AppModules(1);
    public static final AppModules DATA_MODULE = new AppModules(2);
    public final int moduleIndex;

    @Override
    public final Object invoke(Object receiver) {
        Kind single = b_2.Single;
        int index = moduleIndex;
        // Any index other than 0, 1 or 2 reaches throw null, which raises NullPointerException.
        // The constructor does not check the value.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    throw null;
                }
                Module module = (Module) receiver;
                DeadlineSchedulerDefinition deadlineSchedulerDefinition = DeadlineSchedulerDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition deadlineSchedulerBean = new org.koin.core.definition.BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(DeadlineScheduler.class));
                deadlineSchedulerBean.b(deadlineSchedulerDefinition);
                deadlineSchedulerBean.c(single);
                module.a(deadlineSchedulerBean, new org.koin.core.definition.Options(false, false));
                ToastFactoryDefinition toastFactoryDefinition = ToastFactoryDefinition.INSTANCE;
                org.koin.core.definition.BeanDefinition toastFactoryBean = new org.koin.core.definition.BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ToastFactory.class));
                toastFactoryBean.b(toastFactoryDefinition);
                toastFactoryBean.c(single);
                module.a(toastFactoryBean, new org.koin.core.definition.Options(false, false));
                return Unit.INSTANCE;
            }
            Module module = (Module) receiver;
            // Both definitions share one orchestrator instance
            ChatOrchestrator orchestrator = new ChatOrchestrator();
            // A new ChatOrchestrator is created on each invoke and captured by both definitions.
            // Invoking this module again gives the new pair a separate orchestrator.
            ChatRunnerGuardDefinition chatRunnerGuardDefinition = new ChatRunnerGuardDefinition(orchestrator);
            org.koin.core.definition.BeanDefinition chatRunnerGuardBean = new org.koin.core.definition.BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ChatRunnerGuard.class));
            chatRunnerGuardBean.b(chatRunnerGuardDefinition);
            chatRunnerGuardBean.c(single);
            module.a(chatRunnerGuardBean, new org.koin.core.definition.Options(false, false));
            SessionStarterDefinition sessionStarterDefinition = new SessionStarterDefinition(orchestrator);
            org.koin.core.definition.BeanDefinition sessionStarterBean = new org.koin.core.definition.BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(SessionStarter.class));
            sessionStarterBean.b(sessionStarterDefinition);
            sessionStarterBean.c(single);
            module.a(sessionStarterBean, new org.koin.core.definition.Options(false, false));
            return Unit.INSTANCE;
        }
        // Index 0, the service module: ticket actions and ticket summary.
        Module module = (Module) receiver;
        TicketActionsDefinition ticketActionsDefinition = TicketActionsDefinition.INSTANCE;
        org.koin.core.definition.BeanDefinition ticketActionsBean = new org.koin.core.definition.BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(TicketActions.class));
        ticketActionsBean.b(ticketActionsDefinition);
        ticketActionsBean.c(single);
        module.a(ticketActionsBean, new org.koin.core.definition.Options(false, false));
        TicketSummaryDefinition ticketSummaryDefinition = TicketSummaryDefinition.INSTANCE;
        org.koin.core.definition.BeanDefinition ticketSummaryBean = new org.koin.core.definition.BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(TicketSummary.class));
        ticketSummaryBean.b(ticketSummaryDefinition);
        ticketSummaryBean.c(single);
        module.a(ticketSummaryBean, new org.koin.core.definition.Options(false, false));
        return Unit.INSTANCE;
    }

    /**
     * index must be 0, 1 or 2, or invoke throws.
     */
    public AppModules(int index) {
        super(1);
        moduleIndex = index;
    }
}
