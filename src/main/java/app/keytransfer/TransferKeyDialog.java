/*
 * Shows the key-transfer QR code in an AlertDialog and serves as the TransferKeyView its presenter
 * drives. onCreateDialog inflates the layout, draws the first QR code and returns a dialog that is
 * already shown. onStart flags a dialog as showing in BaseActivity and starts the presenter's
 * event listening; onStop stops it, and onDismiss clears the flag. String, toast, dialog and
 * binding requests reach the host activity only when it is a SwipeBackActivity, and are otherwise
 * dropped.
 */
package app.keytransfer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.ThemeStyleResolver;
import app.security.BaseActivity;
import app.ui.SwipeBackActivity;

import org.talnefen.messenger.R;

public class TransferKeyDialog extends DialogFragment implements TransferKeyView {
    public View dialogView;
    public ImageView qrImage;
    public TextView messageText;
    /**
     * Created together with the fragment, so it exists before onCreateDialog draws the first QR
     * code.
     */
    public QrPresenter presenter = new TransferKeyPresenter(this);

    /**
     * Clears the flag set in onStart; close() dismisses the dialog, so this also runs after close().
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        BaseActivity.isDialogShowing = false;
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start; only onDismiss clears it.
        BaseActivity.isDialogShowing = true;
        QrPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        QrPresenter presenter = this.presenter;
        if (presenter != null) {
            // The presenter stops listening while the fragment is stopped, and the next onStart
            // registers it again.
            presenter.onDestroy();
        }
        super.onStop();
    }

    @Override
    public void setMessage(String message) {
        // Needs onCreateDialog to have run first, because that is where messageText is set.
        messageText.setText(message);
    }

    /**
     * Dismisses the fragment, also while onCreateDialog is still making its dialog; onDismiss
     * follows for a dialog that exists and resets isDialogShowing.
     */
    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Drops the runnable when the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void updateQrImage() {
        // Each call makes the presenter build a new payload, and with it a new key. If that fails,
        // the presenter has already shown a toast and closed, and the old image stays.
        Bitmap createQrBitmap = this.presenter.createQrBitmap();
        if (createQrBitmap != null) {
            qrImage.setImageBitmap(createQrBitmap);
        }
    }

    @Override
    public String getString3(String str) {
        // Returns null for any other host, and onCreateDialog then passes null as the title and
        // message.
        if (getActivity() instanceof SwipeBackActivity) {
            return ((SwipeBackActivity) getActivity()).getString3(str);
        }
        return null;
    }

    @Override
    public void showToast(String str, int i) {
        if (getActivity() instanceof SwipeBackActivity) {
            ((SwipeBackActivity) getActivity()).showToast(str, i);
        }
    }

    /** The dialog's screen is its activity: closing it closes the activity. */
    @Override
    public void finishScreen() {
        finishActivity();
    }

    @Override
    public void showDialog(String key, String message, int duration) {
        if (getActivity() instanceof SwipeBackActivity) {
            ((SwipeBackActivity) getActivity()).showDialog(key, message, duration);
        }
    }

    @Override
    public void bindViews(View... fromWhere) {
        if (getActivity() instanceof SwipeBackActivity) {
            ((SwipeBackActivity) getActivity()).bindViews(fromWhere);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        // Inflated with no parent, because the AlertDialog places the view itself.
        this.dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, (ViewGroup) null);
        this.qrImage = (ImageView) this.dialogView.findViewById(R.id.imageView2);
        this.messageText = (TextView) this.dialogView.findViewById(R.id.messageText);
        Bitmap createQrBitmap = this.presenter.createQrBitmap();
        if (createQrBitmap != null) {
            this.qrImage.setImageBitmap(createQrBitmap);
        }
        // show() builds and displays the dialog here, so DialogFragment receives a dialog that is
        // already on screen.
        return new AlertDialog.Builder(getActivity(), ThemeStyleResolver.INSTANCE.getThemeResId()).setTitle(getString3("transfer_private_key")).setMessage(getString3("load_transfer_message")).setView(this.dialogView).show();
    }
}
