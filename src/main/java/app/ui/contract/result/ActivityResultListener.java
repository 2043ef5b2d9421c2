package app.ui.contract.result;

import android.content.Intent;

/**
 * A presenter that takes the results of the screens its screen opened.
 */
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
