/*
 * Drives the new-ticket members screen. It keeps the chosen recipients in step across the
 * selection map, the list adapter, the chips input, the model and the cached ticket draft, and it
 * sends or saves the draft when the user leaves. Selection starts in the constructor from the
 * model's contacts; taps and dialogs then go through addContact and removeContact, and secret mode
 * limits who can join without a warning. The view reference is nulled in onPause, so every screen
 * call is guarded. EventBus events close the screen or resync the selection on the UI thread, and
 * draft events are deduplicated through EventLog.
 */
package app.chat.draft;

import org.talnefen.messenger.R;
import android.content.Context;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.util.LongSparseArray;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.LongSparseArrayKt;

import app.chat.display.ContactNameFactory;
import app.chat.model.HasOtherMembers;
import app.contacts.chips.AbstractContactsPresenter;
import app.contacts.chips.ContactsScreen;
import app.contacts.chips.GroupContactsView;
import app.contacts.chips.GroupMembersPresenter;
import app.core.MessageSplitter;
import app.events.EventLog;
import app.events.background.OnBackgroundTicketSent;
import app.events.upload.OnAttachmentsSetChanged;
import app.draft.event.SingleDraftDeleteEvent;
import app.draft.event.SingleDraftUpdateEvent;
import app.event.model.OnGroupSwitchInternal;
import app.ticket.draft.TicketDraft;
import app.ticket.loader2.ContactLoader;
import app.ui.chat.Finishable;
import app.ui.contacts.ContactActionListener;
import app.ui.contract.ResourceProvider;
import app.ui.contract.ViewHost;
import app.ui.list.NamedItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.fenroro.chips.ChipsInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class TicketMembersFragment extends AbstractContactsPresenter implements TicketMembersCallbacks, ContactActionListener {

   /**
    * Cached draft of this ticket, keyed by the negated group id; its memberIds list and draftState
    * mirror each membership and secret change made here.
    */
   public final TicketDraft ticketCache;

   /**
    * Created in the constructor around this presenter; most state and screen decisions read from
    * it.
    */
   public final TicketMembersModel model;

   /**
    * Set at the start of onAddClicked so repeated taps are ignored; each rejection clears it
    * again, but the send path itself does not.
    */
   public boolean sending;

   public AbstractContactsPresenter.AdapterParams chipsConfig;

   /**
    * Maps contact id to a selected flag; getSelectedIds reports only ids mapped to true, and
    * clearMembership drops the entry rather than storing false.
    */
   public final LongSparseArray<Boolean> selectedContacts;

   /**
    * Appended to on every handled tap in onContactSelected, removal taps included, so a contact
    * tapped twice appears twice.
    */
   public final ArrayList<Contact> addedContacts;

   /**
    * Nulled in onPause; each use below checks it for null first.
    */
   public TicketMembersScreen view;

   public TicketMembersFragment(final TicketMembersScreen view) {
      super(view);
      this.view = view;
      model = new TicketDraftPresenter(this);
      // The adapter parameters take the presenter's secretActive flag when created.
      chipsConfig = new AbstractContactsPresenter.AdapterParams(((TicketDraftPresenter) model).secretActive, false, false, false, false, 28);
      selectedContacts = new LongSparseArray<>();
      addedContacts = new ArrayList<>();

      TicketMembersScreen screen = this.view;
      if (screen != null) {
         screen.setHeaderTitle(translate("newTicket"));
         screen.setTitle(translate("whoDoYouWantToAdd"));
      }

      // With the secret feature off, the action icon is cleared and, if the adapter already
      // exists, contacts without a key are no longer required to have one.
      if (!((TicketDraftPresenter) model).secretFeatureEnabled) {
         showEmptyState();
         if (adapter != null) {
            adapter.params.mustBeWithKey = false;
         }
      }

      // Both the cached draft and the validity check use the negated group id; a missing draft, or
      // one failing the other-members check, is removed.
      ticketCache = TicketDraft.factory.forTicket(-((GroupMembersPresenter) model).groupId);
      MessageDraft draft = model.getDraft();
      if (draft == null || !draft.isValid(new HasOtherMembers(-((GroupMembersPresenter) model).groupId))) {
         ((TicketDraftPresenter) model).removeDraft();
      }

      // Preselects each loaded contact except the signed-in user; the map check means a contact
      // listed twice is added only once.
      model.reloadMembers();
      for (Contact contact : model.getContacts()) {
         if (contact.getId() == model.getCurrentUserId()) {
            continue;
         }

         if (!Intrinsics.areEqual(this.selectedContacts.get(contact.getId()), Boolean.TRUE)) {
            addContact(contact);
            selectedContacts.put(contact.getId(), Boolean.valueOf(true));
         }
      }

      // The memberships' user ids are gathered into a list presized to the memberships list and
      // handed to the loader as a long array.
      List<Membership> list = model.getMemberships();
      ArrayList<Long> userIdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
      for (Membership membership : list) {
         userIdList.add(Long.valueOf(membership.getUserId()));
      }

      long[] userIds = CollectionsKt.toLongArray(userIdList);
      // The loader's callback only posts a refresh to the UI thread; the loaded lists themselves
      // are not kept here.
      new ContactLoader(true).load(System.currentTimeMillis(), userIds, new MembersLoadCallback(this));
      // Runs after preselection so the adapter and the icon follow the model's secret flag; the
      // buttons then follow the attachments.
      updateSecretState(model.isSecret());
      refreshButtons();
   }

   @Override
   public void onContactsLoaded(List<? extends Contact> contacts) {
      setSelectionMode(contacts);
   }

   @Override
   public ResourceProvider getResourceProvider() {
      return model;
   }

   @Override
   public GroupContactsView getGroupView() {
      return model;
   }

   @Override
   public ContactsScreen getView() {
      return view;
   }

   @Override
   public AbstractContactsPresenter.AdapterParams getAdapterParams() {
      return chipsConfig;
   }

   @Override
   public LongSparseArray<Boolean> getSelectionMap() {
      return selectedContacts;
   }

   /**
    * Toggles the tapped contact: a selected one is removed, and an unselected one goes through
    * addContact, which may only show a warning. Taps are ignored when there is no adapter or the
    * contact is not among the visible ones.
    */
   @Override
   public void onContactSelected(Contact contact) {
      if (adapter == null) {
         return;
      }

      int location = adapter.visibleContacts.indexOf(contact);
      if (location != -1) {
         boolean isSelected = adapter.visibleContacts.get(location).selected;

         if (isSelected) {
            removeContact(adapter.visibleContacts.get(location).getId());
         } else {
            addContact(adapter.visibleContacts.get(location));
         }

         // The tapped contact is selected only once it is a member (a keyless one in secret mode
         // waits for the warning's yes), so a second tap on it removes it again.
         long tappedId = adapter.visibleContacts.get(location).getId();
         selectedContacts.put(tappedId, Boolean.valueOf(!isSelected && ticketCache.memberIds.contains(Long.valueOf(tappedId))));
         addedContacts.add(contact);
         if (adapter != null) {
            adapter.notifyItemChanged(location);
         }
      }
   }

   /**
    * Checks the draft, then sends it. At least one selected id is needed, then non-blank trimmed
    * text unless the draft's only attachment is a voice message. Each rejection shows a toast and
    * clears sending.
    */
   @Override
   public void onAddClicked() {
      if (sending) {
         return;
      }

      sending = true;
      if (getSelectedIds().isEmpty()) {
         String message = translate("addUsersToTicket");
         ViewHost host = view;
         if (host != null) {
            host.showToast(message, 0);
         }
         sending = false;
         return;
      }

      MessageDraft draft = model.getDraft();
      // A locked model is unlocked and the screen is asked to finish, but the method goes on to
      // the draft steps below.
      if (model.isLocked()) {
         model.unlock();
         sending = false;
         Finishable finishable = view;
         if (finishable != null) {
            finishable.finishScreen();
         }
      }

      if (draft != null) {
         TicketMembersScreen view = this.view;
         String text = view != null ? view.getTypedText() : null;
         if (text == null) {
            text = "";
         }

         // Guava's CharMatcher trims leading and trailing whitespace of any Unicode kind, so text
         // made only of spaces or line breaks counts as empty.
         String tempMes = com.google.common.base.CharMatcher.whitespace().trimFrom(text);
         if (!(tempMes.length() > 0)) {
            MessageDraft currentDraft = model.getDraft();
            boolean isVoice = false;
            if (currentDraft != null) {
               List<UploadingAttachment> attachments = new ArrayList<>(currentDraft.getAttachments());

               // A failure while reading the attachments leaves isVoice false, so the send is
               // rejected as empty.
               try {
                  if (attachments.size() == 1 && "voicemessage/mp3".equals(attachments.get(0).getMime())) {
                     isVoice = true;
                  }
               } catch (Throwable ignored) {
               }
            }

            if (!isVoice) {
               sending = false;
               ViewHost host = this.view;
               if (host == null) {
                  return;
               }

               host.showToast(translate("warningEmptyMessage"), 0);
               return;
            }
         }

         // Text over 7000 characters is split: the first part becomes the message and the rest go
         // to addAttachments. With 3 parts, until(1, 3) covers 1..2, so from = 1, to = 3, and
         // parts 1 and 2 are passed; with a single part, from = to = 1 and an empty array is
         // passed.
         if (tempMes.length() > 7000) {
            String[] result = MessageSplitter.INSTANCE.split(tempMes, 7000);
            draft.setMessage(result[0]);
            kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(1, result.length);
            int from = Math.min(result.length, Math.max(0, range.getFirst()));
            int to = Math.min(result.length, Math.max(0, range.getLast() + 1));
            model.addAttachments(Arrays.copyOfRange(result, from, to));
         } else {
            draft.setMessage(tempMes);
         }

         // The draft is stored with its final text and the composer reset, then the same draft
         // object is sent and the screen finished.
         model.setDraft(draft);
         ContactsScreen screen = this.view;
         if (screen != null) {
            screen.showSnackbar(113);
         }

         model.resetComposer();
         model.sendDraft(draft);
         Finishable finishable = this.view;
         if (finishable != null) {
            finishable.finishScreen();
         }
      } else {
         sending = false;
         ViewHost host = view;
         if (host != null) {
            host.showToast(translate("warningEmptyMessage"), 0);
         }
      }
   }

   /**
    * Item 2 toggles secret mode; other ids go to the superclass. While the model is locked, or
    * with no view, item 2 does nothing but still reports itself consumed.
    */
   @Override
   public boolean onOptionSelected(int itemId) {
      boolean consumed = true;
      if (itemId == 2) {
         if (!model.isLocked()) {
            TicketMembersScreen host = this.view;
            if (host != null) {

               // With attachments present the secret flag is left as is and only the chips are
               // redrawn.
               if (!model.getAttachments().isEmpty()) {
                  host.refreshChips();
               } else {
                  // secret mode needs a public key for every selected contact
                  if (!model.isSecret()) {
                     // Only the switch to secret is checked, and ids with no stored contact do not
                     // block it; turning secret off is always allowed.
                     boolean hasContactWithoutKey = false;
                     for (Long id : getSelectedIds()) {
                        Contact contact = model.findContact(id);
                        if (contact != null && !contact.getHasKey()) {
                           hasContactWithoutKey = true;
                           break;
                        }
                     }

                     if (hasContactWithoutKey) {
                        host.showKeyWarning();
                        return consumed;
                     }
                  }

                  model.setSecret(!model.isSecret());
                  updateSecretState(model.isSecret());
               }
            }
         }
      } else {
         consumed = super.onOptionSelected(itemId);
      }

      return consumed;
   }

   /**
    * Records the contact as a member in the model and in the adapter's selection, then adds it
    * once to the cached draft. Example: memberIds [7, 3] plus 5 becomes [7, 3, 5], and the draft
    * state gets the sorted [3, 5, 7].
    */
   public final void addMembership(long contactId) {
      Membership membership = new Membership(contactId, model.getTicketId());
      model.addMembership(membership);
      if (adapter != null) {
         adapter.selectedContacts.put(contactId, Boolean.TRUE);
      }

      boolean alreadyAdded = false;
      for (Long memberId : ticketCache.memberIds) {
         if (memberId.longValue() == contactId) {
            alreadyAdded = true;
            break;
         }
      }

      if (!alreadyAdded) {
         ticketCache.memberIds.add(Long.valueOf(contactId));
         ticketCache.draftState.setNewContacts(ArraysKt.sortedArray(CollectionsKt.toLongArray(ticketCache.memberIds)));
      }
   }

   /**
    * Chooses the placeholder. Without attachments, an editable model lets the screen show its
    * empty state, and a non-editable one gets the hint with no action icon. With attachments, the
    * hint alone is shown.
    */
   public final void refreshButtons() {
      if (model.getAttachments().isEmpty()) {
         if (model.isEditable()) {
            TicketMembersScreen screen = view;
            if (screen != null) {
               screen.showEmptyState();
            }
         } else {
            showEmptyState();
         }
      } else {
         TicketMembersScreen screen = view;
         if (screen != null) {
            screen.showEmptyHint();
         }
      }
   }

   /**
    * Adds the contact at once when secret mode is off, or when the contact has a key and the model
    * is editable, since && binds before ||. Otherwise, with attachments present the contact is
    * removed again; without them the user is warned and the contact joins only on yes.
    */
   public final void addContact(Contact contact) {
      if (!model.isSecret() || contact.isHasKey() && model.isEditable()) {
         removeChip(contact);
         addMembership(contact.getId());
         TicketMembersScreen host = view;
         if (host != null) {
            host.updateMembersView();
         }
      } else {
         if (!model.getAttachments().isEmpty()) {
            removeContact(contact.getId());
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }

            TicketMembersScreen host = view;
            if (host != null) {
               host.refreshChips();
            }
            return;
         }

         TicketMembersScreen view = this.view;
         if (view != null) {
            String title = translate("secretTicketUnsecureMessageUserWithoutPublicKey");
            String yes = translate("yes");
            // On yes the contact is added, marked selected and secret mode turned off;
            // setSecret(false) is also called directly because updateSecretState sets the flag
            // only for an editable model.
            final class ConfirmAdd extends Lambda implements Function1 {

               @Override
               public Object invoke(Object item) {
                  addMembership(contact.getId());
                  selectedContacts.put(contact.getId(), Boolean.TRUE);
                  updateSecretState(false);
                  model.setSecret(false);
                  removeChip(contact);
                  TicketMembersScreen host = TicketMembersFragment.this.view;
                  if (host != null) {
                     host.updateMembersView();
                  }

                  return Unit.INSTANCE;
               }

               ConfirmAdd() {
                  super(1);
               }
            }

            ConfirmAdd confirmAdd = new ConfirmAdd();

            // Cancel and neutral only redraw the list, which restores the tapped row's look since
            // no membership changed.
            final class RefreshOnCancel extends Lambda implements Function1 {

               @Override
               public Object invoke(Object item) {
                  if (adapter != null) {
                     adapter.notifyDataSetChanged();
                  }

                  return Unit.INSTANCE;
               }

               RefreshOnCancel() {
                  super(1);
               }
            }

            RefreshOnCancel refreshOnCancel = new RefreshOnCancel();

            final class RefreshOnNeutral extends Lambda implements Function1 {

               @Override
               public Object invoke(Object item) {
                  if (adapter != null) {
                     adapter.notifyDataSetChanged();
                  }

                  return Unit.INSTANCE;
               }

               RefreshOnNeutral() {
                  super(1);
               }
            }

            view.showSecretWarning(contact, title, yes, confirmAdd, refreshOnCancel, new RefreshOnNeutral());
         }
      }
   }

   /**
    * Collects the ids mapped to true in ascending key order, as LongSparseArray keeps its keys
    * sorted.
    */
   public final List<Long> getSelectedIds() {
      ArrayList<Long> list = new ArrayList<>();
      Iterator<Long> keys = LongSparseArrayKt.keyIterator(selectedContacts);

      while (keys.hasNext()) {
         long key = keys.next().longValue();
         Boolean selected = selectedContacts.get(key);
         if (selected.booleanValue()) {
            list.add(Long.valueOf(key));
         }
      }

      return list;
   }

   /**
    * Shows the hint and clears the action icon.
    */
   public final void showEmptyState() {
      TicketMembersScreen host = view;
      if (host != null) {
         host.showEmptyHint();
      }

      host = view;
      if (host != null) {
         host.setActionIcon(null);
      }
   }

   /**
    * Removes the contact's chip and every record of its membership, then refreshes the members
    * view.
    */
   public final void removeContact(long contactId) {
      removeChipByContactId(contactId);
      clearMembership(contactId);
      TicketMembersScreen view = this.view;
      if (view != null) {
         view.updateMembersView();
      }
   }

   /**
    * Undoes a membership in the model, in both selection maps and in the cached draft; unlike
    * removeContact it leaves the chip and the view alone.
    */
   public final void clearMembership(long contactId) {
      model.removeMember(contactId);
      selectedContacts.remove(contactId);
      if (adapter != null) {
         LongSparseArray<Boolean> adapterSelection = adapter.selectedContacts;
         if (adapterSelection != null) {
            adapterSelection.remove(contactId);
         }
      }

      ticketCache.removeMember(contactId);
   }

   /**
    * For an editable model, sets the on or off icon, the model flag and the draft's crypt flag,
    * and makes the adapter require keys only while secret is on, then redraws. For a non-editable
    * model it only shows the empty state.
    */
   public final void updateSecretState(boolean enabled) {
      if (model.isEditable()) {
         if (enabled) {
            TicketMembersScreen view = this.view;
            if (view != null) {
               view.setActionIcon(model.getDrawable(R.attr.secretOnIcon));
            }
         } else {
            TicketMembersScreen view = this.view;
            if (view != null) {
               view.setActionIcon(model.getDrawable(R.attr.secretOffIcon));
            }
         }

         model.setSecret(enabled);
         ticketCache.draftState.setNewIsCrypt(enabled);
         if (adapter != null) {
            adapter.params.mustBeWithKey = enabled;
            adapter.notifyDataSetChanged();
         }
      } else {
         showEmptyState();
      }
   }

   /**
    * Adds a chip for each contact except the signed-in user whose id has no chip yet, so repeated
    * calls do not duplicate chips; contacts are skipped when there is no view or chips input.
    */
   public final void restoreChips() {
      for (Contact contact : model.getContacts()) {
         if (contact.getId() == model.getCurrentUserId()) {
            continue;
         }

         ContactsScreen view = this.view;
         if (view == null) {
            continue;
         }

         ChipsInputLayout layout = view.getChipsInput();
         lib.chips.model.Chip chip = null;
         if (layout != null) {
            List<lib.chips.model.Chip> chips = layout.getSelectedChips();
            if (chips != null) {
               Iterator iterator = chips.iterator();
               while (iterator.hasNext()) {
                  Object candidate = iterator.next();
                  if (Intrinsics.areEqual(((lib.chips.model.Chip) candidate).getId(), contact.getId())) {
                     chip = (lib.chips.model.Chip) candidate;
                     break;
                  }
               }
            }
         }

         if (chip == null) {
            layout = view.getChipsInput();
            if (layout == null) {
               continue;
            }

            String label = ContactNameFactory.create(contact).displayName();
            long id = contact.getId();
            layout.addChip(new NamedItem(label, id, false, 4));
         }
      }
   }

   /**
    * Adds a chip labelled with the contact's display name and id, then asks the chips input to
    * update; nothing happens without a view.
    */
   public final void removeChip(Contact contact) {
      ContactsScreen view = this.view;
      if (view != null) {
         ChipsInputLayout layout = view.getChipsInput();
         if (layout != null) {
            String label = ContactNameFactory.create(contact).displayName();
            long id = contact.getId();
            layout.addChip(new NamedItem(label, id, false, 4));
         }

         layout = view.getChipsInput();
         if (layout != null) {
            layout.updateChips();
         }
      }
   }

   /**
    * Request 23 hands a picked contact to the screen. Requests 26 to 28 pass the file on unless
    * the result code is 301 or 302, which show the storage-permission toast. Requests 29 to 31
    * pass it on only when write storage permission is held, which counts as held below API 23,
    * where permissions are granted at install.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 23) {
         TicketMembersScreen host = view;
         if (host != null) {
            host.onAddContactResult(data);
         }
         return;
      }

      switch (requestCode) {
         case 26:
         case 27:
         case 28:
            if (resultCode != 302 && resultCode != 301) {
               TicketMembersScreen screen = view;
               if (screen != null) {
                  screen.onFilePicked(data);
               }
            } else {
               ViewHost host = view;
               if (host != null) {
                  host.showToast(translate("storagePermissionNotGrantedUpload"), 0);
               }
            }
            break;
         case 29:
         case 30:
         case 31:
            ViewHost host = view;
            Context hostContext;
            if (host == null) {
               hostContext = null;
            } else {
               hostContext = host.getContext();
            }

            // Nothing is handled if the view is already gone.
            if (hostContext == null) {
               return;
            }
            Context context = hostContext;
            boolean granted;
            if (Build.VERSION.SDK_INT >= 23) {
               granted = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            } else {
               granted = true;
            }

            if (granted) {
               TicketMembersScreen screen = this.view;
               if (screen != null) {
                  screen.onFilePicked(data);
               }
            }
      }
   }

   /**
    * Back handling. Typed chip search text is cleared first. Otherwise, unless the screen consumes
    * back, an open picker asks to discard, and in all other cases the screen closes after keeping
    * or discarding the draft.
    */
   @Override
   public void refreshScreen() {
      ContactsScreen screen = view;
      ChipsInputLayout layout;
      if (screen == null) {
         layout = null;
      } else {
         layout = screen.getChipsInput();
      }

      Editable text;
      if (layout != null) {
         AppCompatEditText editText = layout.getChipsInputEditText();
         if (editText != null) {
            text = editText.getText();
         } else {
            text = null;
         }
      } else {
         text = null;
      }

      if (text != null && text.length() > 0) {
         text.clear();
      } else {
         TicketMembersScreen ticketScreen = view;
         if (ticketScreen == null || !ticketScreen.consumeBack()) {
            ticketScreen = view;
            if (Intrinsics.areEqual(ticketScreen == null ? null : ticketScreen.isPickerOpen(), Boolean.TRUE)) {
               ticketScreen = view;
               if (ticketScreen != null) {
                  ticketScreen.showDiscardDialog();
               }

               return;
            }

            // A draft with content is kept, and its typed text is saved only when the draft is
            // secret; an empty draft is discarded. Either way the screen then finishes.
            if (ticketCache.hasContent()) {
               ticketScreen = view;
               String typedText;
               if (ticketScreen == null) {
                  typedText = null;
               } else {
                  typedText = ticketScreen.getTypedText();
               }

               boolean secret = ticketCache.draftState.secret;
               if (typedText != null && secret) {
                  model.saveText(typedText);
               }

               screen = view;
               if (screen != null) {
                  screen.showSnackbar(108);
               }
            } else {
               model.discardDraft();
               screen = view;
               if (screen != null) {
                  screen.showSnackbar(109);
               }
            }

            Finishable finishable = view;
            if (finishable != null) {
               finishable.finishScreen();
            }
         }
      }
   }

   /**
    * Newly picked contacts are made selectable but not swipeable before they are merged into the
    * group and the list is redrawn.
    */
   @Override
   public void onContactsSelected(List<Contact> contacts) {
      for (Contact contact : contacts) {
         contact.selectable = true;
         contact.swipeable = false;
      }

      mergeContacts(contacts, model.getGroupId());
      notifyAdapterChanged();
   }

   /**
    * Drops the view first so later callbacks reach no screen. It then unregisters the shared draft
    * from EventBus, clears TicketDraft.instance only when it belongs to this ticket, and releases
    * the model.
    */
   @Override
   public void onPause() {
      view = null;
      long ticketId = model.getTicketId();
      if (TicketDraft.instance != null && EventBus.getDefault().isRegistered(TicketDraft.instance)) {
         EventBus.getDefault().unregister(TicketDraft.instance);
      }

      TicketDraft it = TicketDraft.instance;
      if (it != null) {
         Intrinsics.checkNotNull(it);
         if (it.ticketId == ticketId) {
            it = null;
         }
      } else {
         it = null;
      }

      TicketDraft.instance = it;
      model.release();
   }

   @Override
   public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
      model.onPermissionsResult(permissions, grantResults);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
   }

   /**
    * Any group switch closes the screen.
    */
   @Subscribe
   public final void onNewMessage(OnGroupSwitchInternal event) {
      Finishable finishable = view;
      if (finishable != null) {
         finishable.finishScreen();
      }
   }

   /**
    * The isRegistered checks matter because EventBus throws when the same object is registered
    * twice.
    */
   @Override
   public void onStart() {
      super.onStart();
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
   }

   /**
    * When a contact's user id changes, its membership is dropped, then the list and the members
    * view are redrawn.
    */
   @Override
   public void onUserIdChanged(long contactId) {
      clearMembership(contactId);
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }

      TicketMembersScreen host = view;
      if (host != null) {
         host.updateMembersView();
      }
   }

   /**
    * Reports the model's lock state as search activity.
    */
   @Override
   public boolean isSearchActive() {
      return model.isLocked();
   }

   /**
    * Closes the screen only when the sent ticket's group matches this conversation; a missing
    * ticket or group id is ignored.
    */
   @Subscribe
   public final void onNewMessage(OnBackgroundTicketSent event) {
      long groupId = model.getConversationId();
      Meta ticket = event.ticket;
      Long ticketGroupId;
      if (ticket == null) {
         ticketGroupId = null;
      } else {
         ticketGroupId = ticket.getGroupId();
      }

      if (ticketGroupId != null && groupId == ticketGroupId.longValue()) {
         Finishable finishable = view;
         if (finishable != null) {
            finishable.finishScreen();
         }
      }
   }

   @Subscribe
   public final void onNewMessage(OnAttachmentsSetChanged event) {
      refreshButtons();
   }

   /**
    * EventLog keeps an event from being handled twice. Only a new-ticket event for this
    * conversation is handled and recorded; the selection is cleared and reloaded, and the list is
    * deselected on the UI thread.
    */
   @Subscribe
   public final void onNewMessage(SingleDraftDeleteEvent event) {
      if (!EventLog.contains(this, event)) {
         if (!event.isNewTicket || event.groupId != model.getConversationId()) {
            return;
         }

         model.clearSelection();
         model.reloadMembers();
         ContactsScreen screen = view;
         if (screen != null) {
            screen.runOnUiThread(new DeselectAllTask(this));
         }

         EventLog.record(this, event);
      }
   }

   /**
    * Handled like draft deletes: only an active draft of this conversation is applied on the UI
    * thread, and only then is the event recorded.
    */
   @Subscribe
   public final void onNewMessage(SingleDraftUpdateEvent event) {
      if (!EventLog.contains(this, event)) {
         if ((!event.draft.isActive()) || event.draft.groupId != model.getConversationId()) {
            return;
         }

         ContactsScreen screen = view;
         if (screen != null) {
            screen.runOnUiThread(new ApplyEventTask(this, event));
         }

         EventLog.record(this, event);
      }
   }
}
