/*
 * Drives the key screen and the key offer after a login through the real app screens, with a local
 * server answering the API calls. The key screen is reached from the main screen's settings, and
 * the offer is reached from the welcome screen's login on a device without a PIN. Each test checks
 * the key stored in settings against the account profile loaded back from the server. Where a
 * system or app screen would answer, the test calls returnResult with an intent it builds, and the
 * content resolver is given registered streams in place of real files.
 */
package org.talnefen.messenger.activity.privatekeysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.filepicker.FilePickerActivity;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.readqr.KeyFromAnotherDeviceTest;
import org.talnefen.messenger.activity.readqr.ReadQRView;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.activity.tutorial.TutorialActivity;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;
import app.media.model.MediaFile;

/** From the start: the key screen as the settings open it, and the key offer after a login, against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyScreenTest extends StartTestBase {
    /** "Generate" makes a key pair; its public key is published on the server and the private key kept. */
    @Test
    public void aKeyPairGeneratedOnTheKeyScreenIsPublished() throws Exception {
        signIn("gene@example.org", "secret-gene");
        PrivateKeySettingsView keys = keyScreen();

        keys.findViewById(R.id.btnGenerate).performClick();
        // Requires both the stored key and the closed progress dialog, so the profile read below
        // comes after the screen's generation work has ended, not merely after the key was stored.
        waitUntil("the key kept", () -> settings().getPgpKey() != null && !keys.progressDialog.isShowing());

        // profile() asks the server, so this is the key the server holds, not a local copy.
        String published = profile().getString("publish_key");
        assertTrue(published.contains("BEGIN PGP PUBLIC KEY"));
        // The server's public key and the locally kept private key must be accepted together by
        // checkPassword.
        assertTrue(KoinJavaComponent.get(CryptoService.class).checkPassword(published, settings().getPgpKey()));
    }

    /** The key backed up to a document, replaced by another, then taken back from the file. */
    @Test
    public void aKeyBackedUpToAFileIsImportedBack() throws Exception {
        signIn("bea@example.org", "secret-bea");
        PrivateKeySettingsView keys = keyScreen();
        keys.findViewById(R.id.btnGenerate).performClick();
        waitUntil("the first key kept", () -> settings().getPgpKey() != null && !keys.progressDialog.isShowing());
        // Captured before the second generation, so the waits below can tell replacement and
        // restore apart.
        String backedUp = settings().getPgpKey();

        // The system's document screen hands back the file the user named.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/private_key.asc");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Whatever the backup writes collects in the byte buffer.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(document, file);
        // The supplier runs at each open, so a later read sees the bytes written by then rather
        // than an empty snapshot.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(file.toByteArray()));
        keys.findViewById(R.id.btnBackup).performClick();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // Answers the document screen with the registered uri, as the system would after the user
        // named the file.
        returnResult(keys, create, Activity.RESULT_OK, new Intent().setData(document));
        // The file holds exactly the stored key text, read back as UTF-8.
        assertEquals(backedUp, file.toString("UTF-8"));

        keys.findViewById(R.id.btnGenerate).performClick();
        // With a key already kept, generating asks for confirmation first; yes() accepts it.
        yes();
        // The key must differ from the backup, so the import below is what brings the backed-up
        // key back.
        waitUntil("a new key", () -> !backedUp.equals(settings().getPgpKey()) && !keys.progressDialog.isShowing());

        // Replace: confirmed, the app's file picker hands back the picked file.
        keys.findViewById(R.id.btnReplace).performClick();
        yes();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        MediaFile picked = new MediaFile();
        picked.uri = document;
        // The picker's answer is a list of MediaFile under MEDIA_FILES; its one entry points at
        // the backup document, which is read through the supplier above.
        returnResult(keys, pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", new ArrayList<>(List.of(picked))));
        waitUntil("the backed-up key back", () -> backedUp.equals(settings().getPgpKey()));
        // The restored key must also match the key the server now publishes.
        assertTrue(KoinJavaComponent.get(CryptoService.class).checkPassword(profile().getString("publish_key"), backedUp));
    }

    /**
     * From a login with no app PIN: the key offer of an account without a key makes the pair there (the offer
     * shows only that and "later"), then the main screen; the private key and the session outlast the process.
     */
    @Test
    public void theKeyOfferAfterALoginMakesTheKeyPair() throws Exception {
        registerAccount("kai@example.org", "secret-kai");
        PrivateKeySettingsView offer = offerAfterLogin("kai@example.org", "secret-kai");
        // The account has no published key, so the offer hides the import choice.
        assertFalse(offer.findViewById(R.id.offer_import).isShown());

        offer.findViewById(R.id.offer_generate).performClick();
        waitUntil("the key kept", () -> settings().getPgpKey() != null);
        String kept = settings().getPgpKey();
        assertTrue(KoinJavaComponent.get(CryptoService.class).checkPassword(profile().getString("publish_key"), kept));
        // Uses peek so that followStarted below still finds the started activity.
        waitUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(NavigationView.class, followStarted().getClass());

        // Per the javadoc there is no PIN, so after the restart mainScreen reaches the main screen
        // directly; the key and the published key must be unchanged.
        restartProcess();
        assertEquals(NavigationView.class, mainScreen().getClass());
        assertEquals(kept, settings().getPgpKey());
        assertTrue(KoinJavaComponent.get(CryptoService.class).checkPassword(profile().getString("publish_key"), kept));
    }

    /**
     * From a login: an account whose key another device published is offered that key (a
     * file, the other device), not a new pair; the other device's way reads the tutorial, then scans, and
     * with the key received goes on to the main screen.
     */
    @Test
    public void theKeyOfferOfAnAccountWithAPublishedKeyBringsThatKey() throws Exception {
        registerAccount("kit@example.org", "secret-kit");
        // The pair is made outside the app, so the account gets a published key whose private half
        // only the other device holds.
        PgpKeyPair pair = KoinJavaComponent.get(CryptoService.class).generateKeyPair();
        try (OtherUser device = OtherUser.login(server.port(), "kit@example.org", "secret-kit")) {
            device.call("api/v1/user/update_profile", new JSONObject().put("publish_key", pair.publicKey));
            PrivateKeySettingsView offer = offerAfterLogin("kit@example.org", "secret-kit");
            assertFalse(offer.findViewById(R.id.offer_generate).isShown());
            // With a published key, the offer shows import and hides generate.
            assertTrue(offer.findViewById(R.id.offer_import).isShown());

            offer.findViewById(R.id.offer_upload).performClick();
            TutorialActivity tutorial = (TutorialActivity) followStarted();
            ViewPager2 pager = tutorial.findViewById(R.id.viewpager);
            for (int page = 0; page < 4; page++) {
                // One second of idling lets the pager lay out the holder for this position;
                // without it findViewHolderForAdapterPosition can return null.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.flItem).performClick();
            }
            // Hands the tutorial's own result code to the offer, which then opens the reader.
            returnResult(offer, tutorial.getIntent(), shadowOf(tutorial).getResultCode(), null);
            Activity reader = followStarted();
            // The reader must be opened as the receiver of the key, not as the side that shows it.
            assertTrue(reader instanceof ReadQRView && ((ReadQRView) reader).isReceiver);
            KeyFromAnotherDeviceTest.receiveKey((ReadQRView) reader, device, pair.privateKey);
            // The reader's result code and intent go back to the offer, which then starts the main
            // screen.
            returnResult(offer, reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
            assertEquals(NavigationView.class, followStarted().getClass());
        }
    }

    /** From a login: the same offer takes the account's private key from a file (one with no key refused), then the main screen. */
    @Test
    public void theKeyOfferOfAnAccountWithAPublishedKeyTakesItFromAFile() throws Exception {
        registerAccount("kim@example.org", "secret-kim");
        PgpKeyPair pair = KoinJavaComponent.get(CryptoService.class).generateKeyPair();
        try (OtherUser device = OtherUser.login(server.port(), "kim@example.org", "secret-kim")) {
            device.call("api/v1/user/update_profile", new JSONObject().put("publish_key", pair.publicKey));
        }
        PrivateKeySettingsView offer = offerAfterLogin("kim@example.org", "secret-kim");
        MediaFile picked = new MediaFile();
        picked.uri = Uri.parse("content://com.android.externalstorage.documents/document/private_key.asc");
        // Two rounds through the same uri: first a file with no key, then one with the private
        // key.
        for (String file : new String[] {"no key here", pair.privateKey}) {
            // Each round registers a new stream with its own content.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked.uri, new ByteArrayInputStream(file.getBytes()));
            offer.findViewById(R.id.offer_import).performClick();
            yes();
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            returnResult(offer, pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", new ArrayList<>(List.of(picked))));
        }
        // The latest toast must be the refusal text that getString3 gives for the failed update.
        assertEquals(offer.getString3("private_key_update_fail"), ShadowToast.getTextOfLatestToast());
        assertEquals(NavigationView.class, followStarted().getClass());
        // Waits rather than asserts, so a key stored after the main screen started still passes.
        waitUntil("the key kept", () -> pair.privateKey.equals(settings().getPgpKey()));
    }

    /** On a device with no app PIN, the welcome's login; the key offer it opens. */
    private static PrivateKeySettingsView offerAfterLogin(String email, String password) throws Exception {
        // With the intro marked done, the launch goes to the welcome screen cast below.
        settings().setIntroCompleted(true);
        launch(null);
        NewSignUpView welcome = (NewSignUpView) followStarted();
        welcome.findViewById(R.id.testId).performClick();
        // The testId tap switches the form; the wait holds until the email field is visible.
        waitUntil("the login form", () -> welcome.findViewById(R.id.editUserMailSignup).isShown());
        typeInto(welcome, R.id.editUserMailSignup, email);
        typeInto(welcome, R.id.editUserPasswordSignup, password);
        welcome.findViewById(R.id.txvActionText).performClick();
        // The offer only shows once the login's server round trip has started the next activity;
        // peek leaves it for followStarted.
        waitUntil("the key offer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The cast fails the test if the login opened any screen other than the offer.
        return (PrivateKeySettingsView) followStarted();
    }

    private static PrivateKeySettingsView keyScreen() throws Exception {
        NavigationView main = mainScreen();
        // Each followStarted moves to the activity the previous tap started: main, settings, then
        // the encryption entry.
        main.findViewById(R.id.menu_item_create).performClick();
        SettingsView settingsScreen = (SettingsView) followStarted();
        settingsScreen.findViewById(R.id.ll_encryption).performClick();
        return (PrivateKeySettingsView) followStarted();
    }

    private static void yes() {
        // Idling first lets the confirmation dialog show; idling after lets the positive button's
        // work run.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static JSONObject profile() throws Exception {
        BlockingQueue<JSONObject> answer = new LinkedBlockingQueue<>();
        // Both callbacks add to the same queue, so whichever of them answers ends the wait and its
        // object is returned.
        KoinJavaComponent.get(ChainApi.class).loadProfile((JsonFunction) answer::add, (JsonCallback) answer::add);
        // The one-element array lets the lambda keep the polled object, since poll removes it from
        // the queue.
        JSONObject[] got = new JSONObject[1];
        waitUntil("the profile", () -> (got[0] = answer.poll()) != null);
        return got[0];
    }
}
