/*
 * Screen side of the attachment preview: it shows the pager and file info, switches the saving
 * indicator, runs work on the UI thread and starts intents.
 */
package app.gallery.tasks;

import android.app.Activity;

import java.util.Calendar;

import app.attachment.storage.PickerLauncher;
import app.ui.contract.ViewHost;
import app.ui.contract.intent.IntentSink;
import app.ui.runnables.AttachmentPagerAdapter;
import app.widget.player.PlayerPool;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public interface AttachmentPreviewView extends ViewHost, IntentSink, PickerLauncher {

   void showSavingProgress();
   void hideSavingProgress();

   void setAdapterAndPosition(
       AttachmentPagerAdapter adapter,
       int startPosition
   );

   PlayerPool getPlayerPool();

   void onFileNotSupported();

   void showFileInfo(
       String userName,
       Calendar c,
       int position,
       int count
   );

   void runOnUiThread(Runnable runnable);
   /**
    * Takes a Kotlin Function0 returning Unit, which is why the presenter's lambdas end with
    * Unit.INSTANCE.
    */
   void postAction(Function0<Unit> action);
   Activity getActivity();

   /** Starts the intent once the screen's navigation guard allows it (the lock screen may come first). */
   void launchAuthorized(android.content.Intent intent);

   /** launchAuthorized for a result. */
   void launchIntent(android.content.Intent intent, int requestCode);
}
