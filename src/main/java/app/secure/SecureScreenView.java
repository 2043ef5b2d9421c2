/*
 * Screen contract that the secure presenters drive: PIN state, the action button's icon and
 * enabled flag, loading, messages, progress and intent launching. getActivity supplies the
 * activity whose UI thread the retry and logout callbacks post their tasks to, and refresh redraws
 * the screen after them.
 */
package app.secure;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import app.ui.contract.ViewHost;

import org.talnefen.messenger.activity.secure.SecureView;

public interface SecureScreenView extends ViewHost {
    int getRetryCount();
    void setState(SecureView.PinState state);
    SecureView.PinState getState();
    FragmentActivity getActivity();
    void setButtonEnabled(boolean enabled);
    void setTitleRes(int id);
    void setMessageRes(int id);
    void setIcon(Drawable icon);
    void setProgress(int progress, int max);
    void hideKeyboard();
    void launchIntent(Intent intent);
    void refresh();
    void setLoading(boolean disable);
    void showError();
    void dismiss();
    void showMessage(String message);
    void setStatus(String message);
    void setPinLength(int length);
    void hideKeyboard3();
    void onUnlocked();
}
