/*
 * View contract for the members screen. It adds to ContactsScreen the calls the presenter makes
 * for chips, dialogs, placeholders, picked files and back handling. The presenter calls it only
 * while it still holds the view.
 */
package app.chat.draft;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import app.contacts.chips.ContactsScreen;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TicketMembersScreen extends ContactsScreen {

   void showKeyWarning();

   void setActionIcon(Drawable drawable);

   void onAddContactResult(Intent data);

   void updateMembersView();

   boolean consumeBack();

   /**
    * The presenter passes a yes action that adds the contact and turns secret mode off, plus
    * cancel and neutral actions that only redraw the list.
    */
   void showSecretWarning(Contact user, String title,
                          String yes,
                          Function1<? super Contact, Unit> confirmAction,
                          Function1<? super Contact, Unit> cancelAction,
                          Function1<? super Contact, Unit> neutralAction);

   boolean isPickerOpen();

   /** The screen's header line (the contacts screen shows it above the list). */
   void setHeaderTitle(String text);

   void refreshChips();

   void showDiscardDialog();

   void onFilePicked(Intent data);

   void showEmptyState();

   String getTypedText();

   void showEmptyHint();
}
