/*
 * A search text field that keeps at most its left compound drawable and can report cut, copy and
 * paste actions from the text context menu to a PlaybackListener. Each reported action is still
 * carried out by the default handling afterwards.
 */
package org.talnefen.messenger.view.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.biometric.R;

import app.widget.callback.PlaybackListener;

public final class SearchEditText extends AppCompatEditText {

    public PlaybackListener contextActionCallback;


    public SearchEditText(final Context context, AttributeSet attrs) {
        // Uses the platform editTextStyle default style attribute, so the field looks like a
        // standard EditText.
        super(context, attrs, R.attr.editTextStyle);

        Drawable[] drawables = getCompoundDrawables();
        // keep only the first compound drawable, if there is one
        setCompoundDrawablesWithIntrinsicBounds((drawables.length == 0 ? 1 : 0) != 0 ? (Drawable) null : drawables[0], null, null, null);
    }


    @Override
    public boolean onTextContextMenuItem(int id) {

        PlaybackListener callback = this.contextActionCallback;

        if (callback == null) {

            // With no callback, menu items behave exactly as in a plain EditText.
            return super.onTextContextMenuItem(id);
        } else {

            // The mapping is cut to onPlay, copy to onStop and paste to onPause. Each callback
            // runs before the edit itself takes place.
            switch (id) {
                case android.R.id.cut:
                    callback.onPlay();
                    break;
                case android.R.id.copy:
                    contextActionCallback.onStop();
                    break;
                case android.R.id.paste:
                    contextActionCallback.onPause();
                    break;
                default:
                    break;
            }

            return super.onTextContextMenuItem(id);
        }
    }

    public final void setContextActionCallback(PlaybackListener contextActionCallback) {
        this.contextActionCallback = contextActionCallback;
    }


}
