package org.talnefen.messenger.activity.readqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import java.util.UUID;

import app.crypto.CryptoService;
import app.keytransfer.TransferKeyPresenter;
import app.readqr.presenter.KeyTransferPresenter;

/** From the start, on the device without the key: it scans the QR of the device that has it and receives the key. */
public class KeyFromAnotherDeviceTest extends StartTestBase {
    @Test
    public void theQrOfTheDeviceWithTheKeyScannedOnTheKeyScreenBringsItsKey() throws Exception {
        bringTheKey("rhea", null);
    }

    /** With another QR code (a link's) in the camera's view before the other device's: the transfer still reads that one. */
    @Test
    public void aQrOfSomethingElseSeenFirstLeavesTheTransferOpen() throws Exception {
        bringTheKey("remo", TransferKeyPresenter.qrBitmap("https://messenger.example/privacy_policy"));
    }

    /** Signed in as name, the key is brought from the user's other device, the camera seeing strayQr first (if any). */
    private void bringTheKey(String name, Bitmap strayQr) throws Exception {
        signIn(name + "@example.org", "secret-" + name);
        String key = KoinJavaComponent.get(CryptoService.class).generateKeyPair().privateKey;

        // The user's other device has the key. Here: settings, encryption, "get the key from another device".
        try (OtherUser device = OtherUser.login(server.port(), name + "@example.org", "secret-" + name)) {
            mainScreen().findViewById(R.id.menu_item_create).performClick();
            followStarted().findViewById(R.id.ll_encryption).performClick();
            followStarted().findViewById(R.id.btnUpload).performClick();
            idle();
            receiveKey((ReadQRView) followStarted(), device, key, strayQr);
        }
    }

    /** The reader (opened as the receiver) gets the key from the device that has it; it hands the key back. */
    public static void receiveKey(ReadQRView reader, OtherUser device, String key) throws Exception {
        receiveKey(reader, device, key, null);
    }

    /** As above, the camera seeing the QR code strayQr first, once the reader is ready for a scan. */
    public static void receiveKey(ReadQRView reader, OtherUser device, String key, Bitmap strayQr) throws Exception {
        CryptoService crypto = KoinJavaComponent.get(CryptoService.class);
        // The reader asks for the camera, which the user allows.
        ShadowActivity.PermissionsRequest asked = shadowOf(reader).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        reader.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        // Asked, the other device shows its QR (a one-time key under an id), which the camera here sees once the reader is ready.
        waitUntil("the request there", () -> step(device, "REQUEST_KEY_TRANSFER"));
        KeyTransferPresenter transfer = (KeyTransferPresenter) reader.presenter;
        waitUntil("the reader ready", () -> transfer.transferReady);
        if (strayQr != null) {
            reader.scannerView.showFrame(strayQr);
        }
        // ZXing cannot read the QR of about one random key and id in 70 (it takes a pattern among their modules for a
        // corner), and this camera's frame of it is the same each time: for such a QR the other device shows a new one.
        String oneTimeKey = null;
        for (int shown = 0; !transfer.transferHandled; shown++) {
            assertTrue("no QR read", shown < 10);
            oneTimeKey = crypto.generateRandomKey();
            reader.scannerView.showFrame(TransferKeyPresenter.qrBitmap(new JSONObject().put("k", oneTimeKey).put("i", UUID.randomUUID().toString()).toString()));
        }
        waitUntil("the scan reported there", () -> step(device, "KEY_TRANSFER_READY"));
        device.call("api/v1/user/transfer_key", new JSONObject().put("encrypted_key", crypto.encryptTextSymmetric(key, oneTimeKey)));

        waitUntil("the key's receipt reported there", () -> step(device, "KEY_RECEIVED"));
        // The reader reports the receipt before it hands the key back (result 114).
        waitUntil("the key handed back", () -> shadowOf(reader).getResultCode() == 114);
        assertEquals(key, settings().getPgpKey());
    }

    /** Whether the device got the key-transfer step (socket info 9). */
    private static boolean step(OtherUser device, String action) {
        for (JSONObject info = device.pushed("info"); info != null; info = device.pushed("info")) {
            if (info.optInt("type") == 9 && action.equals(info.optJSONObject("data").optString("action"))) {
                return true;
            }
        }
        return false;
    }
}
