/*
 * Contract the members presenter reads and drives: contacts, memberships, attachments, the draft
 * and its secret and lock flags. The two default methods fetch their services from Koin, so
 * implementations need not supply the contact lookup or the current user id.
 */
package app.chat.draft;

import app.contacts.chips.GroupContactsView;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.UploadingAttachment;

public interface TicketMembersModel extends GroupContactsView {

   void addAttachments(String[] parts);

   List<Membership> getMemberships();

   long getConversationId();

   List<Contact> getContacts();

   void addMembership(Membership membership);

   void saveText(String text);

   List<UploadingAttachment> getAttachments();

   void setSecret(boolean secret);

   boolean isSecret();

   void setDraft(MessageDraft draft);

   boolean isLocked();

   void removeMember(long id);

   long getTicketId();

   boolean isEditable();

   void sendDraft(MessageDraft draft);

   void reloadMembers();

   void clearSelection();

   void resetComposer();

   MessageDraft getDraft();

   void release();

   void onPermissionsResult(String[] permissions, int[] grantResults);

   void discardDraft();

   void unlock();

   /** The signed-in user, left out of the members the screen offers. */
   /** A contact of the local store, by id (null when unknown). */
   default Contact findContact(Long id) {
      // Fetches the DatabaseService from Koin on each call; the presenter treats a null result as
      // an unknown id, which never blocks turning secret on.
      return org.koin.java.KoinJavaComponent.get(org.talnefen.messenger.database.database.DatabaseService.class).findContactById(id);
   }

   /**
    * The presenter compares contact ids with this value to skip the signed-in user when
    * preselecting contacts and restoring chips.
    */
   default long getCurrentUserId() {
      return org.koin.java.KoinJavaComponent.get(app.settings2.AppSettings.class).getCurrentUserId();
   }
}
