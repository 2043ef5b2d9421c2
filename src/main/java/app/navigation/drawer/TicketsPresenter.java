/*
 * Presenter of the tickets drawer, sitting between a NavigationTicketsContract view and the
 * TicketsModel it builds for itself. showBackButton runs the startup sequence: account load,
 * stored groups, resending unfinished uploads, maintenance and scheduling jobs, the contact cache
 * and the group map sync. Groups reach the view through setGroups, either from the model's loader
 * or from sticky OnGroupsLoaded events; the presenter joins the EventBus in onStart and leaves it
 * in onDestroy. Most view work is wrapped in Function0 objects and passed to view.runOnTickets,
 * and onActivityResultHandled turns request and result codes from other screens into view calls.
 */
package app.navigation.drawer;

import android.content.Intent;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;
import android.net.Uri;
import android.os.Handler;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.contacts.ContactCache;
import app.core.types.pref.PreferenceKey;
import app.launch.LaunchReporter;
import app.media.avatar.AttachmentValidator;
import app.settings2.AppSettings;
import app.ticket.TicketsController;
import app.ticket.list.TabKeyProvider;
import app.ticket.list.state.DraftTicketController;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import app.upload.UploadOptions;
import app.events.EventLog;
import loadingevents.OnGroupDeleted;
import loadingevents.OnGroupsLoaded;
import app.event.model.OnGroupSwitchInternal;
import app.event.model.OnTicketsCountIncreased;
import org.talnefen.messenger.app.App;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.talnefen.messenger.fragment.tickets.TicketsView;

public final class TicketsPresenter extends BaseView implements NavigationContract {
    public final NavigationTicketsContract view;
    public final TicketsContract model;
    /**
     * Selected filter tab; it starts at TabKeyProvider.tabId and is changed by setMode.
     */
    public int filterIndex;
    /**
     * Becomes true on the first setGroups, so the current group is opened only once.
     */
    public boolean groupsLoaded;
    /**
     * When true, onResume queues a resume action; the action clears it and ResumeRunnable sets it
     * again.
     */
    public boolean firstResume = true;
    /**
     * Replaced with a new Handler by each resume action.
     */
    public Handler resumeHandler;

    /**
     * Creating the model runs its own startup work before the chain session call. The launch
     * report gets the first-launch flag from settings.
     */
    public TicketsPresenter(NavigationTicketsContract mvpView) {
        super();
        this.view = mvpView;
        this.model = new TicketsModel(this);
        TabKeyProvider tabKeyProvider = TabKeyProvider.INSTANCE;
        filterIndex = TabKeyProvider.tabId;
        ((TicketsModel) model).stopChainSession();
        LaunchReporter launchReporter = LaunchReporter.instance;
        App.Companion companion = App.COMPANION;
        launchReporter.report(App.appContext, ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isFirstLaunch());
    }

    @Override
    public void closeChat() {
        List<Group> groups = new ArrayList<>(model.getAllGroups());
        view.setTicketGroups(groups);
        updateTicketsVisibility();
    }

    @Override
    public void showBackButton() {
        model.loadAccount(new SyncAction(this));
        closeChat();
        List<UploadingAttachment> attachments = model.getUploadingAttachments();
        for (UploadingAttachment attachment : attachments) {
            try {
                // Each unfinished upload that passes validation is resent, with its origin source
                // as the URI and options built from its ticket id and secret flag. An exception
                // for one attachment is swallowed so the others still go.
                if (AttachmentValidator.instance.isAttachmentValid(attachment)) {
                    Uri uri = Uri.parse(attachment.getOriginSource());
                    UploadOptions options = UploadOptions.CREATOR.createOptions(attachment.getTicketId(), attachment.isSecret());
                    TicketsContract ticketsContract = model;
                    ticketsContract.attachFile(uri, options, attachment);
                }
            } catch (Exception unused) {
            }
        }
        model.runMaintenance();
        model.resetMetaPriorities();
        model.scheduleDeadlines();
        model.completeStartupJob();
        ContactCache contactCache = ContactCache.INSTANCE;
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(contactCache)) {
            EventBus.getDefault().register(contactCache);
        }
        Iterable allContacts = ((DatabaseService) contactCache.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .getAllContacts();
        // Contacts are indexed by id, with a capacity of at least 16.
        int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allContacts, 10));
        // Example: a mapCapacity of 7 is raised to 16, while one of 41 stays 41.
        int capacity = mapCapacity < 16 ? 16 : mapCapacity;
        Map map = new LinkedHashMap<>(capacity);
        for (Object contact : allContacts) {
            map.put(((Contact) contact).getId(), contact);
        }
        // Replaces the whole cache map; if an id appears twice, the later contact wins.
        ContactCache.contactsById = MapsKt.toMutableMap(map);
        model.onBackPressed();
        List<GroupMapItem> groups = model.getGroupMapItems();
        model.showGroupMap(groups);
        updateTicketsVisibility();
    }

    @Override
    public boolean isBusy() {
        return model.isLoading();
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        // 0 is View.VISIBLE, 8 is View.GONE.
        view.setTicketsMode(enabled ? 0 : 8);
    }

    @Override
    public void closeDrawer() {
        TicketsView ticketsView = view.getTicketsView();
        if (ticketsView != null) {
            TicketsController controller = ticketsView.ticketsController;
            if (controller != null) {
                controller.resetSearch();
            }
        }
        view.scrollToTop();
    }

    @Override
    public Group getSelectedGroup() {
        return model.findGroupById(getGroupId());
    }

    @Override
    public boolean isVisibleNow() {
        return model.getSearchQuery() != null && model.getTitle() != null;
    }

    @Override
    public void openGroup(long groupId) {
        updateTicketsVisibility();
        TicketsView ticketsView = view.getTicketsView();
        if (ticketsView != null) {
            TicketsController controller = ticketsView.ticketsController;
            if (controller != null) {
                controller.loadGroup(groupId);
            }
        }
    }

    @Override
    public void openMenu() {
        view.reloadTickets();
    }

    @Override
    public void openSettings() {
        model.dismiss();
    }

    @Override
    public void openSearch() {
        view.closeDrawer();
    }

    @Override
    public long getCurrentId() {
        return view.getCurrentId();
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return model;
    }

    @Override
    public void setGroups(List<? extends Group> groups) {
        view.setTicketGroups(groups);
        view.runOnTickets(new Dispatch(0, this));
        if (!groupsLoaded) {
            view.runOnTickets(new Dispatch(1, this));
            groupsLoaded = true;
        }
        Group currentGroup = model.findGroupById(model.getGroupId());
        if (currentGroup != null) {
            class TitleAction extends Lambda<Unit> implements Function0<Unit> {
                TitleAction() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    NavigationTicketsContract navigationTicketsContract = view;
                    String name = currentGroup.getName();
                    navigationTicketsContract.setTitle(name);
                    return Unit.INSTANCE;
                }
            }
            view.runOnTickets(new TitleAction());
        }
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(final OnGroupsLoaded event) {
        EventLog eventLog = EventLog.INSTANCE;
        if (EventLog.contains(this, event)) {
            return;
        }
        setGroups(model.filterGroups(event.groups));
        EventLog.record(this, event);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe
    public final void onNewMessage(OnGroupDeleted event) {
        view.markRead(event.groupId);
    }

    @Subscribe
    public final void onNewMessage(OnGroupSwitchInternal event) {
        view.openTicket(event.newGroupId);
    }

    @Subscribe
    public final void onNewMessage(OnTicketsCountIncreased event) {
        view.runOnTickets(new ScreenSwitchAction(this));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        // Guarded because a second register of the same subscriber makes EventBus throw; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        if (firstResume) {
            class ResumeAction extends Lambda<Unit> implements Function0<Unit> {
                ResumeAction() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    firstResume = false;
                    // Handler() binds to the calling thread's Looper and throws on a thread
                    // without one, so this action must run on a Looper thread.
                    TicketsPresenter.this.resumeHandler = new Handler();
                    Handler mHandler = TicketsPresenter.this.resumeHandler;
                    // Allows the next resume action after one second.
                    mHandler.postDelayed(new ResumeRunnable(TicketsPresenter.this), 1000L);
                    return Unit.INSTANCE;
                }
            }
            view.runOnTickets(new ResumeAction());
        }
    }

    @Override
    public void resetState() {
    }

    /**
     * Called from Dispatch action 0 and from several presenter methods. More than one ticket map
     * queues ScreenSwitchAction, while zero or one clears the tickets. Example: 2 maps switch
     * screens and 1 map clears.
     */
    public final void updateTicketsVisibility() {
        if (KoinHolder.getDatabaseService(DraftTicketController.INSTANCE).getAllTicketMaps().size() > 1) {
            view.runOnTickets(new ScreenSwitchAction(this));
        } else {
            view.clearTickets();
        }
    }

    @Override
    public long getGroupId() {
        return model.getGroupId();
    }

    @Override
    public void selectItem(long groupId) {
        model.selectGroup(groupId);
    }

    @Override
    public void refresh() {
        view.refresh();
    }

    @Override
    public int getMode() {
        return model.getMode();
    }

    @Override
    public int getSelectedIndex() {
        return filterIndex;
    }

    @Override
    public void setMode(int mode) {
        filterIndex = mode;
        TicketsView ticketsView = view.getTicketsView();
        if (ticketsView != null) {
            long groupId = model.getGroupId();
            TicketsController controller = ticketsView.ticketsController;
            if (controller != null) {
                controller.updateMetaState(groupId, mode);
            }
        }
    }

    @Override
    public void showMessage(String text, boolean z) {
        view.showMessage(text, z);
    }

    @Override
    public void openCreateGroup() {
        view.openCreateGroup();
    }

    @Override
    public void clearSelection() {
        // While the selected group has undelivered tickets, a dialog is shown and the refresh is
        // skipped.
        if (model.isGroupSelected(model.getGroupId())) {
            String noConnection = view.getString("ticketsUndeliveredCannotCreate");
            view.showDialog("ticketsUndeliveredCannotCreate", noConnection, 1);
            return;
        }
        view.onTicketsRefresh();
    }

    @Override
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        // Each request code has its own check, and result codes are matched as literal values.
        // Pairs not listed here do nothing.
        if (requestCode == 1 && resultCode == 114) {
            NavigationTicketsContract navigationTicketsContract = view;
            navigationTicketsContract.showToast(navigationTicketsContract.getString("readQRSuccess"), 1);
        }
        if (requestCode == 3 && resultCode == 103) {
            PreferenceKey commonValue = PreferenceKey.FILTER_BY_USER_ID_SESSION_ID;
            long groupId = data.getLongExtra("FILTER_BY_USER_ID_SESSION_ID", -1);
            // -1 is the default for a missing extra, so nothing is deleted in that case.
            if (groupId != -1) {
                view.deleteTicket(groupId);
            }
        }
        // For request 6, result 103 deletes the ticket for the returned id. Result 106 reloads the
        // stored groups, selects group 0, and shows the empty state when the selected id equals
        // the returned group id or is 0. Every result code of request 6 then reopens the currently
        // selected group.
        if (requestCode == 6) {
            if (resultCode != 103) {
                if (resultCode == 106) {
                    closeChat();
                    model.selectGroup(0);
                    openGroup(0);
                    long groupId2 = data.getLongExtra("group_id", -1);
                    if (getGroupId() == groupId2 || getGroupId() == 0) {
                        view.onTicketsEmpty();
                    }
                }
            } else {
                PreferenceKey commonValue2 = PreferenceKey.FILTER_BY_USER_ID_SESSION_ID;
                long userId = data.getLongExtra("FILTER_BY_USER_ID_SESSION_ID", -1);
                if (userId != -1) {
                    view.deleteTicket(userId);
                }
            }
            openGroup(model.getGroupId());
        }
        if (requestCode == 7) {
            // Results 113 and 108 both resume the tickets, 107 and 109 show them, and any other
            // code does nothing.
            if (resultCode != 113) {
                switch (resultCode) {
                    case 107:
                    case 109:
                        view.onTicketsShown();
                        break;
                    case 108:
                        view.onTicketsResume();
                        break;
                }
            } else {
                view.onTicketsResume();
            }
        }
        if (requestCode == 8 && resultCode == 118) {
            long groupID = data.getLongExtra("ACTIVITY_RESULT_CREATE_GROUP_ID", -111);
            // -111 is the default for a missing extra; a group that is not found in the database
            // is skipped as well.
            if (groupID != -111) {
                Group group = model.findGroupById(groupID);
                if (group != null) {
                    view.showGroup(group);
                }
            }
        }
    }
}
