/*
 * Declares, on top of ResourceProvider, what an implementing tickets screen must offer: group
 * lookups by id and list filtering, group-map items to read and show, uploading attachments and
 * attaching a file by Uri, an account load that takes a completion function, and getters for mode,
 * title, search query and loading state.
 */
package app.navigation.drawer;

import android.net.Uri;

import java.util.List;

import app.ui.contract.ResourceProvider;
import app.upload.UploadOptions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.talnefen.messenger.database.database.UploadingAttachment;

public interface TicketsContract extends ResourceProvider {
    void completeStartupJob();

    boolean isLoading();

    void showGroupMap(List<? extends GroupMapItem> items);

    void selectGroup(long groupId);

    List<Group> filterGroups(List<? extends Group> groups);

    void dismiss();

    String getSearchQuery();

    void runMaintenance();

    List<UploadingAttachment> getUploadingAttachments();

    void attachFile(Uri uri, UploadOptions options, UploadingAttachment uploadingAttachment);

    long getGroupId();

    List<Group> getAllGroups();

    /**
     * Same Function0-returning-Unit shape as runOnTickets in NavigationTicketsContract.
     */
    void loadAccount(Function0<Unit> action);

    void onBackPressed();

    void resetMetaPriorities();

    Group findGroupById(long id);

    void scheduleDeadlines();

    int getMode();

    List<GroupMapItem> getGroupMapItems();

    String getTitle();

    boolean isGroupSelected(long id);
}
