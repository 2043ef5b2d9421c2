package org.talnefen.messenger.activity.createqr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import app.crypto.CryptoService;

/** From the start, on the device that has the key: it shows the QR and sends the key to the device that scans it. */
public class KeyTransferQrTest extends StartTestBase {
    @Test
    public void theKeyScreenShowsTheQrAndSendsTheKeySealedForTheDeviceThatScansIt() throws Exception {
        signIn("quinn@example.org", "secret-quinn");
        mainScreen().findViewById(R.id.menu_item_create).performClick();
        followStarted().findViewById(R.id.ll_encryption).performClick();
        PrivateKeySettingsView keys = (PrivateKeySettingsView) followStarted();
        keys.findViewById(R.id.btnGenerate).performClick();
        waitUntil("the key kept", () -> settings().getPgpKey() != null && !keys.progressDialog.isShowing());

        // The user's other device, signed in without the key, asks for it: the key screen shows the QR.
        try (OtherUser device = OtherUser.login(server.port(), "quinn@example.org", "secret-quinn")) {
            device.call("api/v1/user/private_key", new JSONObject().put("action", "REQUEST_KEY_TRANSFER"));
            waitUntil("the QR screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            CreateQrActivity qr = (CreateQrActivity) followStarted();
            JSONObject scanned = new JSONObject(read(((BitmapDrawable) qr.qrImage.getDrawable()).getBitmap()));

            // The device scanned it: the key comes sealed with the QR's one-time key, which opens it there.
            device.call("api/v1/user/private_key", new JSONObject().put("action", "KEY_TRANSFER_READY").put("device_id", scanned.getString("i")));
            JSONObject[] sent = new JSONObject[1];
            waitUntil("the key sent", () -> (sent[0] = device.pushed("receive_key")) != null);
            assertEquals(settings().getPgpKey(), KoinJavaComponent.get(CryptoService.class).decryptTextSymmetric(sent[0].getString("encrypted_key"), scanned.getString("k")));

            device.call("api/v1/user/private_key", new JSONObject().put("action", "KEY_RECEIVED").put("device_id", scanned.getString("i")));
            waitUntil("the QR screen closed", qr::isFinishing);
        }
    }

    /** What a camera pointed at the screen reads. */
    private static String read(Bitmap shown) throws Exception {
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
    }
}
