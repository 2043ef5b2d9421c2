/*
 * Base fragment that implements ActivityBridge by showing toasts and keyed dialogs, hiding the
 * soft keyboard and resolving strings. Keyed dialogs go through its ToastManager, which keeps at
 * most one toast per key and is cancelled in onDestroy, while plain toasts bypass it. String
 * lookups go to a ThemeResolver fetched from Koin on every call.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.theme.api.ThemeResolver;
import app.ui.contract.ActivityBridge;
import app.ui.toast.ToastCallback;
import app.ui.toast.CustomToast;

public abstract class BaseFragment extends Fragment implements ActivityBridge {

    public ToastManager toastManager = new ToastManager();

    @Override
    public void showDialog( final String title, final String message, final int length ) {
        final Context context = this.getContext();
        // getContext() is null when the fragment is not attached, and in that case nothing is
        // shown.
        if( context != null ) {
            this.toastManager.showToast( context, title, message, length );
        }
    }

    public void hideKeyboard( final View view ) {
        if( this.getActivity() != null ) {
            this.getActivity().runOnUiThread( new Runnable() {
                public void run() {
                    final InputMethodManager imm = (InputMethodManager) BaseFragment.this
                            .getActivity()
                            .getSystemService( Context.INPUT_METHOD_SERVICE );
                    // A null view is skipped because there is then no window token to hide
                    // against.
                    if( imm != null && view != null ) {
                        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, which hides the keyboard
                        // unless the user forced it open.
                        imm.hideSoftInputFromWindow( view.getWindowToken(), 2 );
                    }
                }
            } );
        }
    }

    @Override
    public String getString( final String key ) {
        return ((ThemeResolver)org.koin.java.KoinJavaComponent.get( ThemeResolver.class ))
                .getString( key );
    }

    @Override
    public void showToast( final String message, final int length ) {
        final Context context = this.getContext();
        if( context != null ) {
            final CustomToast toast = CustomToast.makeCustomToast( context, message, length )
                    .setCallback( new ToastCallback() {
                        public void onShow( @NonNull final Toast ignored ) {
                        }
                    } );
            // Shown directly rather than through toastManager, so these toasts are neither
            // replaced per key nor cancelled in onDestroy.
            toast.wrappedToast.show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the keyed toasts before the fragment's own teardown runs.
        this.toastManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public String getLocalizedString( final String key ) {
        // Delegates to the String-key getString above, so ResourceProvider lookups also resolve
        // through ThemeResolver.
        return this.getString( key );
    }
}
