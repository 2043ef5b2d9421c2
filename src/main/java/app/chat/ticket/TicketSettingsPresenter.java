/*
 * Drives the ticket settings screen: it reads the ticket's Meta through a TicketChatPresenter
 * interactor, decides which buttons, hints and titles the TicketSettingsScreen shows, and forwards
 * user actions to the interactor. Results that must touch the screen come back through small
 * Runnables posted with runOnUiThread, which share the membersAdapter and isTicketGone fields. The
 * constructor registers the ChatOpenedSubscriber, onStart registers with EventBus, onPause stops
 * the deadline indicator and unregisters the subscriber, and onDestroy unregisters from EventBus.
 * The EventBus handlers call onRetry on the interactor before they refresh the screen.
 */
package app.chat.ticket;

import android.content.Intent;

import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

import app.contact.members.ContactListAdapter;
import app.contact.members.ContactSelectionAdapter;
import app.ui.contract.ResourceProvider;
import app.events.EventLog;
import app.event.model.OnTicketDelay;
import app.event.model.OnTicketMemberChanged;
import app.event.model.OnTicketRestored;
import app.event.model.OnTicketStatusChanged;
import app.ui.deadline.TickScheduler;
import app.chat.event.ChatOpenedSubscriber;
import app.ticket.format.MemberCountFormatter;
import app.ui.BaseView;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Meta;

public class TicketSettingsPresenter extends BaseView implements ActivityActions,
        ContactSelectionAdapter.ContactOwner {


    public final TicketSettingsScreen view;
    public final TickScheduler deadlineIndicator;
    public final ContactDetailView interactor;
    public final ChatOpenedSubscriber statusTracker;
    public final long ticketId;
    /**
     * Created by MembersUpdateRunnable on the UI thread and reused after that; null until the
     * first member load has run.
     */
    public ContactSelectionAdapter membersAdapter;
    /**
     * Read once in the constructor, so getOwnerId keeps returning this value even if the Meta
     * author changes later.
     */
    public final long authorId;
    /**
     * Set by the first selectItem call so that later calls post nothing.
     */
    public boolean isTicketGone;

    @Override
    public ResourceProvider getResourceProvider() {
        return interactor;
    }

    /**
     * The interactor must be built before authorId is read, because getTicketMeta goes through it
     * and its checkNotNull throws when the interactor has no Meta yet.
     */
    public TicketSettingsPresenter(TicketSettingsScreen mvpView, TickScheduler deadlineIndicatorUpdate, long ticketId) {
        Intrinsics.checkNotNullParameter(mvpView, "mvpView");
        Intrinsics.checkNotNullParameter(deadlineIndicatorUpdate, "deadlineIndicatorUpdate");
        this.view = mvpView;
        this.deadlineIndicator = deadlineIndicatorUpdate;
        this.ticketId = ticketId;
        this.interactor = new TicketChatPresenter(this, ticketId);
        this.statusTracker = new ChatOpenedSubscriber(mvpView, this.ticketId);
        this.statusTracker.register();
        this.authorId = getTicketMeta().getAuthorId();
    }

    /**
     * Returns true when the screen keeps an action: a delayed ticket disables navigation and
     * clears the steps. Otherwise the pager is locked, and a ticket that is neither archived nor
     * finished also hides the close button. Only a ticket that isn't delayed and is archived or
     * finished returns false, after navigation is disabled. showTicketActions uses the result as
     * its first flag.
     */
    @UiThread
    public final boolean applyTicketState() {
        if (getTicketMeta().isDelayed()) {
            this.view.disableNavigation();
            this.view.clearSteps();
            return true;
        }
        this.view.lockPager();
        if (!getTicketMeta().isArchived() && !getTicketMeta().isFinished()) {
            this.view.hideCloseButton();
            return true;
        }
        this.view.disableNavigation();
        return false;
    }

    /**
     * Picks one of three outcomes. The author (Meta author id equal to interactor.getTimestamp2())
     * of a ticket that isn't secret-locked gets the "delete" hint. A non-author gets "leave" in a
     * group chat on an unlocked, non-archived ticket with more than two users. Everyone else gets
     * showNextStep; for example, a group ticket with exactly 2 users falls through to
     * showNextStep.
     */
    public final void updateDeleteOrLeave() {
        if (getTicketMeta().getAuthorId() == this.interactor.getTimestamp2() && !isSecretLocked()) {
            this.view.enableNavigation();
            view.showHint("delete");
        } else if (!getTicketMeta().isArchived() && this.interactor.isGroupChat() && !isSecretLocked() && getTicketMeta().getUsers().size() > 2) {
            this.view.enableNavigation();
            this.view.showHint("leave");
        } else {
            this.view.showNextStep();
        }
    }

    /**
     * Callers here rely on the interactor already holding a Meta; checkNotNull throws when it is
     * null. isSecret and enableInput read getMeta directly and handle null themselves.
     */
    public final Meta getTicketMeta() {
        Meta meta = this.interactor.getMeta();
        Intrinsics.checkNotNull(meta);
        return meta;
    }

    @Override
    public void showProgress() {
        if (getTicketMeta().getAuthorId() == this.interactor.getTimestamp2()) {
            this.interactor.refreshContacts();
        } else {
            this.interactor.showDeleteDialog();
        }
    }

    /**
     * The filtered list is built on the calling thread, and only the adapter work is posted to the
     * UI thread; an exception thrown while posting is printed and dropped, so the shown members
     * stay as they were.
     */
    public final void loadMembers() {
        ContactDetailView contactDetailView = this.interactor;
        List<Contact> listContact = contactDetailView.filterContacts(contactDetailView.getContacts());
        try {
            this.view.runOnUiThread(new MembersUpdateRunnable(this, listContact));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A contact is deletable only when the interactor holds it and the adapter currently lists
     * more than two contacts; with 3 rows deletion is allowed, with 2 it is not. Before the
     * adapter exists, the count is taken as zero.
     */
    @Override
    public boolean isDeletable(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        if (this.interactor.containsContact(contact)) {
            ContactListAdapter contactListAdapter = this.membersAdapter;
            ArrayList<Contact> arrayList = null;
            if (contactListAdapter != null) {
                arrayList = contactListAdapter.contacts;
            }
            if ((arrayList == null ? 0 : arrayList.size()) > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0 of flags records whether any branch left an action visible, and animateIn runs only
     * when flags ends at 0. The secret-locked block clears the bit with &= -2, but the later
     * secret check sets it again unless the ticket is secret and hasContact(ticketId) is false. So
     * animateIn is reached only for such a secret ticket where no later branch sets the bit.
     */
    public final void showTicketActions() {
        int flags = 0;
        if (applyTicketState()) {
            flags |= 1;
        }
        if (getTicketMeta().isSuccess()) {
            flags |= 1;
            this.view.animateOut();
            this.view.showSkipButton();
            if (this.interactor.isMuted()) {
                this.view.setButtonText(translate("confirmTicketWithComment"));
            } else {
                this.view.setButtonText(translate("confirm"));
            }
        } else if (getTicketMeta().isFailed()) {
            flags |= 1;
            this.view.showIndicators();
            this.view.showCloseButton();
            if (this.interactor.isMuted()) {
                this.view.setButtonText(translate("confirmTicketWithComment"));
            } else {
                this.view.setButtonText(translate("confirm"));
            }
        }
        if (getTicketMeta().isArchived()) {
            this.view.animateOut();
            this.view.showCloseButton();
            this.view.restartTutorial();
            if (getTicketMeta().getAuthorId() == this.interactor.getTimestamp2()) {
                flags |= 1;
                this.view.enableNavigation();
                view.showHint("delete");
            } else {
                this.view.showNextStep();
            }
        }
        if (isSecretLocked()) {
            this.view.animateOut();
            this.view.showCloseButton();
            this.view.restartTutorial();
            this.view.showNextStep();
            this.view.hideIndicators();
            flags &= -2;
        }
        // True only for a secret ticket with no contact for ticketId; that case hides the next
        // button and leaves flags unchanged.
        if ((!getTicketMeta().getIsSecret() || this.interactor.hasContact(this.ticketId)) ? false : true) {
            this.view.hideNextButton();
        } else {
            flags |= 1;
        }
        // Runs after the success and failure branches, so when the Meta also reports implementing
        // or delayed, this button text replaces the one chosen above.
        if (getTicketMeta().isImplementing() || getTicketMeta().isDelayed()) {
            this.view.showSkipButton();
            if (this.interactor.isMuted()) {
                this.view.setButtonText(translate("completeTicketWithComment"));
            } else {
                this.view.setButtonText(translate("finished"));
            }
        }
        if (flags == 0) {
            this.view.animateIn();
        }
    }

    public final boolean isSecretLocked() {
        return getTicketMeta().getIsSecret() && !this.interactor.isLoading();
    }

    @Override
    public void enableNavigation() {
        this.view.enableNavigation();
    }

    @Override
    public void disableNavigation() {
        this.view.disableNavigation();
    }

    @Override
    public void hideProgress() {
        this.interactor.beginEditing();
    }

    @Override
    public void showMessage(int searchId) {
        // 111 stands for deferring until the next message
        if (searchId == 111) {
            this.interactor.postponeTicket();
        } else {
            // Other ids are shifted by one, so 0 becomes progress 1 and 4 becomes 5, the same
            // count showError puts in its title.
            this.interactor.updateTicketProgress(searchId + 1);
        }
    }

    @Override
    public void finishWithResult() {
        this.view.runOnUiThread(new ServerErrorTask(this));
    }

    @Override
    public void openSettings() {
        this.interactor.removeTicketData();
        this.view.runOnUiThread(new TicketMissingRunnable(this));
    }

    @Override
    public void openChat() {
        loadMembers();
    }

    /**
     * Builds the confirmation title from string keys: 0 uses "day", 4 uses "days1", and any other
     * value uses "days", while 111 replaces the whole text with "deferNextMessage". For example, 2
     * gives getString3("onDays") + " 3 " + getString3("days") + " ?". The raw delayTime is passed
     * to showStepNumber together with the title.
     */
    @Override
    public void showError(int delayTime) {
        String string1 = delayTime != 0 ? delayTime != 4 ? Intrinsics.stringPlus(" ", this.view.getString3("days")) : Intrinsics.stringPlus(" ", this.view.getString3("days1")) : Intrinsics.stringPlus(" ", this.view.getString3("day"));
        String string = delayTime == 111 ? this.view.getString3("deferNextMessage") : this.view.getString3("onDays") + ' ' + (delayTime + 1) + string1 + " ?";
        TicketSettingsScreen tutorialView = this.view;
        Intrinsics.checkNotNullExpressionValue(string, "title");
        tutorialView.showStepNumber(string, delayTime);
    }

    @Override
    public void closeScreen() {
        this.view.runOnUiThread(new TwoMembersWarningRunnable(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 25 re-evaluates the delete or leave hint; results with any other code
        // are ignored.
        if (requestCode == 25) {
            updateDeleteOrLeave();
        }
    }

    /**
     * Sets the title and subtitle, then enableInput handles the avatar and deadline, then
     * showTicketActions reads the Meta to choose the buttons.
     */
    @Override
    public void showKeyboard() {
        this.view.setStepNumber(this.interactor.getTitle());
        this.view.showTitle(this.interactor.getSubtitle());
        enableInput();
        showTicketActions();
    }

    @Override
    public void refreshScreen() {
        this.view.finishScreen();
    }

    /**
     * Stops deadline updates and unregisters the subscriber registered in the constructor;
     * EventBus stays registered until onDestroy.
     */
    @Override
    public void onPause() {
        this.deadlineIndicator.stop();
        this.statusTracker.unregister();
    }

    /**
     * With no avatar url, finishTutorial runs first. cancel clears any earlier schedule before a
     * new one is made. Scheduling happens only for a positive alarmDate together with a Meta
     * status of 0, 5 or 6. A missing Meta leaves status at Integer.MAX_VALUE, which matches none
     * of these, so it falls through to finishTutorial.
     */
    @Override
    public void enableInput() {
        String avatarUrl = this.interactor.getAvatarUrl();
        if (avatarUrl == null) {
            this.view.finishTutorial();
        } else {
            this.view.showStepName(avatarUrl);
        }
        this.deadlineIndicator.cancel();
        long alarmDate = this.interactor.getAlarmDate();
        // An alarmDate of zero or less never schedules.
        if (alarmDate > 0) {
            int status = Integer.MAX_VALUE;
            Meta meta = this.interactor.getMeta();
            if (meta != null) {
                status = meta.getStatus();
            }
            if (status == 0 || status == 5 || status == 6) {
                this.deadlineIndicator.scheduleNext(alarmDate);
                return;
            }
        }
        this.view.finishTutorial();
    }

    @Override
    public void scrollList() {
        this.interactor.dismissSearch();
    }

    /**
     * With two or fewer contacts nothing is removed and the two-member warning is posted instead;
     * otherwise the title uses the fetched list's size minus one.
     */
    @Override
    public void removeContact(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        ArrayList<Contact> contacts = this.interactor.getContacts();
        if (contacts.size() > 2) {
            this.interactor.removeContactById(contact.getId());
            this.view.setTitleText(MemberCountFormatter.INSTANCE.format(contacts.size() - 1));
            return;
        }
        this.view.runOnUiThread(new TwoMembersWarningRunnable(this));
    }

    @Override
    public long getOwnerId() {
        return this.authorId;
    }

    @Override
    public void disableInput() {
        this.interactor.clearSelection();
        this.view.selectStep(this.ticketId);
    }

    @Override
    public void refreshView() {
        this.view.runOnUiThread(new FinishLoadingRunnable(this));
    }

    /**
     * The result intent carries this ticket's id under the "TICKET_ID" extra.
     */
    @Override
    public void setResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("TICKET_ID", this.ticketId);
        this.view.setResult(resultCode, intent);
    }

    /**
     * Only the first call posts a TicketDeletedRunnable; later calls, such as the one
     * TicketMissingRunnable makes after an earlier selection, return at once.
     */
    @Override
    public void selectItem(long id) {
        if (this.isTicketGone) {
            return;
        }
        this.isTicketGone = true;
        this.view.runOnUiThread(new TicketDeletedRunnable(this, id));
    }

    @Override
    public void resetState() {
        this.view.runOnUiThread(new ServerErrorRunnable(this));
    }

    /**
     * Without edit rights the user gets only the "noAbilityToAddUsersToSecretTicketIfNoPrivateKey"
     * toast; otherwise the selection is cleared before loadStep is called with this ticket's id.
     */
    @Override
    public void showDialog() {
        if (!this.interactor.canEdit()) {
            String string1 = this.view.getString3("noAbilityToAddUsersToSecretTicketIfNoPrivateKey");
            this.view.showToast(string1, 1);
            return;
        }
        this.interactor.clearSelection();
        this.view.loadStep(this.ticketId);
    }

    @Override
    public void onStart() {
        // EventBus rejects a second registration of the same subscriber, so this check keeps a
        // repeated onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns false instead of throwing when the interactor has no Meta, unlike getTicketMeta.
     */
    @Override
    public boolean isSecret() {
        if (this.interactor.getMeta() != null) {
            Meta meta = this.interactor.getMeta();
            if (Intrinsics.areEqual(meta == null ? null : Boolean.valueOf(meta.getIsSecret()), Boolean.TRUE)) return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        loadMembers();
        updateDeleteOrLeave();
    }

    @Override
    public void hideDialog() {
        this.interactor.hideLoading();
    }

    @Override
    public void onBackPressed() {
        this.interactor.updateMenu();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
    }

    /**
     * Sticky, so a member change posted before registration is still delivered when the presenter
     * registers. Events for other tickets are ignored. An event that EventLog.contains already
     * reports for this presenter is skipped, and record marks it once it has been handled. onRetry
     * comes first so that the reloads after it read the refreshed Meta.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnTicketMemberChanged event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.ticketId != this.ticketId) {
            return;
        }
        EventLog eventLog = EventLog.INSTANCE;
        if (EventLog.contains(this, event)) {
            return;
        }
        this.interactor.onRetry();
        System.out.println((Object) ("TICK_SETT: member changed: " + event + " --> " + getTicketMeta()));
        loadMembers();
        updateDeleteOrLeave();
        applyTicketState();
        EventLog.record(this, event);
    }

    /**
     * Unlike the member handler, this does not filter by ticketId, so any delay event reloads this
     * ticket and reapplies its state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnTicketDelay event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.interactor.onRetry();
        applyTicketState();
    }

    /**
     * Like the delay handler, this has no ticketId filter, so any restore event reloads this
     * ticket and reapplies its state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnTicketRestored event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.interactor.onRetry();
        applyTicketState();
    }

    /**
     * applyTicketState runs inside showTicketActions, so both the buttons and the delete or leave
     * hint are rebuilt from the reloaded Meta.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnTicketStatusChanged event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.interactor.onRetry();
        showTicketActions();
        updateDeleteOrLeave();
    }
}
