/*
 * Puts a given first name into the first-name field of the settings screen. It compares the name
 * with the field's current text first, so setText runs only when the two differ. A name equal to
 * the current text leaves the field untouched, so its cursor stays put and its text watchers are
 * not triggered.
 */
package app.profile.edit;

import org.talnefen.messenger.R;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class FirstNameUpdater implements Runnable {
   public final String firstName;
   public final SettingsView settingsView;

   public FirstNameUpdater(String firstName, SettingsView settingsView) {
      this.firstName = firstName;
      this.settingsView = settingsView;
   }

   @Override
   public final void run() {
      String firstName = this.firstName;
      AppCompatActivity activity = this.settingsView;
      int flags = SettingsView.initialFlags;
      Intrinsics.checkNotNullParameter(firstName, "$firstName");
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // only touch the field when its text actually differs
      if (!Intrinsics.areEqual(firstName, ((EditText) activity.findViewById(R.id.edtFirstName)).getText().toString())) {
         ((EditText) activity.findViewById(R.id.edtFirstName)).setText(firstName);
      }
   }
}
