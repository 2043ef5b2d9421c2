/*
 * Data side of the tickets drawer, serving a NavigationContract presenter from app settings, the
 * database and Koin-provided services. Groups travel from showGroupMap through a GroupLoader, are
 * merged with stored groups and sorted newest first in filterGroups, and end in
 * presenter.setGroups. lastGroupsVersion is shared with the loader's listener: it holds the
 * presenter's current id from when the request started, so isBusy turns true once that id changes.
 * Services are looked up from Koin on each call instead of being kept in fields.
 */
package app.navigation.drawer;

import android.net.Uri;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.KoinComponent;

import app.security.AppResourceAccess;
import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.chat.send.TicketSyncOperations;
import app.chat.session.ChatRunnerGuard;
import app.core.VersionLoader;
import app.core.result.DtoError;
import app.data.repository.MetaRepository;
import app.delivery.MessageStore;
import app.draft.maintenance.DraftMaintenanceJobs;
import app.gallery.GalleryFileData;
import app.gallery.GalleryFileProperties;
import app.messaging.sender.DeadlineScheduler;
import app.settings2.AppSettings;
import app.ticket.loader2.AccountLoader;
import app.ticket.loader2.GroupLoadListener;
import app.ticket.loader2.GroupLoader;
import app.upload.UploadOptions;
import org.talnefen.messenger.app.App;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter also hands this model out from getResourceProvider.
 */
public final class TicketsModel extends AppResourceAccess implements TicketsContract, KoinComponent {
    /**
     * Receives merged groups and reset requests, and supplies the current id.
     */
    public final NavigationContract presenter;
    public long lastGroupsVersion;

    /**
     * Construction has side effects: settings are synced against the session start time and,
     * depending on the stored version, a settings update is sent through ChainApi.
     */
    public TicketsModel(NavigationContract navigationContract) {
        super();
        this.presenter = navigationContract;
        KoinHolder.getAppSettings(this).sync(KoinHolder.getAppSettings(this).getSessionStartTime());
        int storedVersion = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getStoredVersion();
        App.Companion companion = App.COMPANION;
        // Versions older than 264 report the current version once.
        if (storedVersion < 264) {
            ChainApi chainApi = (ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            try {
                chainApi.updateSettings(new JSONObject("{\"version\":264}"), new VersionLoader(), null);
            } catch (JSONException e) {
                // rethrow lets the checked JSONException escape unchanged, so the constructor
                // declares no exception.
                throw rethrow(e);
            }
        }
    }

    @Override
    public void completeStartupJob() {
        KoinHolder.getSyncable(this).start();
    }

    @Override
    public boolean isLoading() {
        return KoinHolder.getAppSettings(this).isLoading();
    }

    public void stopChainSession() {
        ((ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).startStatusPolling();
    }

    @Override
    public void loadAccount(Function0<Unit> callback) {
        AccountLoader profileLoader = new AccountLoader(true);
        profileLoader.loadProfile(new TicketsProfileCallback(callback));
        profileLoader.loadSettings(new TicketsSettingsCallback());
    }

    @Override
    public void showGroupMap(List<? extends GroupMapItem> groupsMap) {
        // Taken before the request starts, so isBusy can tell that the presenter has since moved
        // to another id.
        lastGroupsVersion = presenter.getCurrentId();
        long[] groupUuids = new long[groupsMap.size()];
        int idx = 0;
        for (GroupMapItem item : groupsMap) {
            groupUuids[idx] = item.getId();
            idx++;
        }
        new GroupLoader(true, new GroupLoadListener() {
            @Override
            public void onResult(DtoError result) {
                if (result.code != 0) {
                    presenter.resetState();
                }
            }

            @Override
            public boolean isBusy() {
                return presenter.getCurrentId() != lastGroupsVersion;
            }

            @Override
            public void onGroupsLoaded(List<? extends Group> newGroups) {
                List<Group> groups = filterGroups(newGroups);
                presenter.setGroups(groups);
            }

            @Override
            public void onGroupsMissing() {
                presenter.resetState();
            }
        }).syncGroups(System.currentTimeMillis(), groupUuids, null);
    }

    @Override
    public void resetMetaPriorities() {
        List<Meta> metas = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                .findMetasWithExtractPriority(60);
        for (Meta meta : metas) {
            if (!meta.isDelayed()) {
                meta.setExtractPriority(meta.resolveExtractPriority());
            }
        }
        ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).saveMetas(metas);
    }

    @Override
    public void scheduleDeadlines() {
        ((DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).clearAll();
        ((DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).rescheduleAll();
    }

    @Override
    public void runMaintenance() {
        ((DraftMaintenanceJobs) getKoin().get(Reflection.getOrCreateKotlinClass(DraftMaintenanceJobs.class), null, null)).refreshMentions();
        ((DraftMaintenanceJobs) getKoin().get(Reflection.getOrCreateKotlinClass(DraftMaintenanceJobs.class), null, null)).cleanOrphanAttachments();
    }

    @Override
    public List<UploadingAttachment> getUploadingAttachments() {
        return KoinHolder.getUploadingAttachmentRepository(this).findUncompletedUploadingAttachments();
    }

    @Override
    public void attachFile(Uri inputFileUri, UploadOptions options, UploadingAttachment attachment) {
        String mimeType = attachment.getMime();
        if (mimeType == null) {
            mimeType = "application/document";
        }
        String fileName = attachment.getName();
        if (fileName == null) {
            try {
                fileName = KoinHolder.getFileStore(this).getDisplayName(inputFileUri);
            } catch (Exception ignored) {
                Attachment originAttachment = KoinHolder.getDatabaseService(this).findAttachmentById(attachment.getAttachmentId());
                if (originAttachment != null) {
                    fileName = originAttachment.getName();
                    if (fileName == null) {
                        fileName = "";
                    }
                } else {
                    fileName = "";
                }
            }
        }
        if (attachment.getSize() == 0) {
            try {
                attachment.setSize(KoinHolder.getFileStore(this).getFileSize(inputFileUri));
                KoinHolder.getUploadingAttachmentRepository(this).update(attachment);
            } catch (Throwable ignored) {
            }
        }
        String key = attachment.getClientSource();
        long size = attachment.getSize();
        GalleryFileProperties properties = KoinHolder.toFileProperties(attachment);
        GalleryFileData galleryFile = new GalleryFileData(inputFileUri, key, mimeType, size, fileName, properties, null);
        ((TicketSyncOperations) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null)).sendTicket(galleryFile, options, attachment.getId());
    }

    @Override
    public void onBackPressed() {
        ((ChatRunnerGuard) getKoin().get(Reflection.getOrCreateKotlinClass(ChatRunnerGuard.class), null, null)).ensureRunning();
    }

    @Override
    public void dismiss() {
        ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getUndeliveredMessages();
        ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getUndeliveredTickets();
    }

    @Override
    public List<Group> getAllGroups() {
        return KoinHolder.getDatabaseService(this).getAllGroups();
    }

    @Override
    public void selectGroup(long groupId) {
        KoinHolder.getAppSettings(this).setGroupId(groupId);
    }

    @Override
    public List<Group> filterGroups(List<? extends Group> newGroups) {
        List database = KoinHolder.getDatabaseService(this).getAllGroups();
        List<Long> localIds = new ArrayList<>();
        for (int i = 0; i <= database.size() - 1; i++) {
            localIds.add(Long.valueOf(((Group) database.get(i)).getId()));
        }
        for (Group item : newGroups) {
            int index = localIds.indexOf(item.getId());
            if (index == -1) {
                database.add(item);
            } else {
                database.set(index, item);
            }
        }
        if (database.size() > 1) {
            CollectionsKt.sortWith(database, new LastMessageComparator<>());
        }
        return database;
    }

    @Override
    public long getGroupId() {
        return KoinHolder.getAppSettings(this).getGroupId();
    }

    @Override
    public String getTitle() {
        return KoinHolder.getAppSettings(this).getTitle();
    }

    @Override
    public Group findGroupById(long groupId) {
        return KoinHolder.getDatabaseService(this).findGroupById(groupId);
    }

    @Override
    public int getMode() {
        Number tariff = KoinHolder.getAppSettings(this).getTariff();
        return tariff.intValue();
    }

    @Override
    public List<GroupMapItem> getGroupMapItems() {
        List<Group> allGroups = KoinHolder.getDatabaseService(this).getAllGroups();
        List<GroupMapItem> groupMapItems = KoinHolder.getDatabaseService(this).getAllGroupMapItems();
        // Drops the map items of groups that are already stored.
        for (Group group : allGroups) {
            // A new iterator is made for each group, since the removal below changes the list.
            Iterator<GroupMapItem> it = groupMapItems.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                if (it.next().getId() == group.getId()) {
                    break;
                }
                index++;
            }
            if (index != -1) {
                groupMapItems.remove(index);
            }
        }
        return groupMapItems;
    }

    @Override
    public String getSearchQuery() {
        return KoinHolder.getAppSettings(this).getSearchQuery();
    }

    @Override
    public boolean isGroupSelected(long groupId) {
        boolean z = false;
        List<Ticket> undelivered = KoinHolder.getDatabaseService(this).findTicketUndelivered();
        int size = undelivered.size() - 1;
        if (0 <= size) {
            int i = 0;
            while (true) {
                if (undelivered.get(i).getGroupId() == groupId) {
                    z = true;
                    break;
                } else if (i == size) {
                    break;
                } else {
                    i++;
                }
            }
            return z;
        }
        return false;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast does no check
        // at run time and the original exception is thrown as is. The method never returns.
        throw (T) thrown;
    }
}
