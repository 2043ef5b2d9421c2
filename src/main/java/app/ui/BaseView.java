/*
 * Abstract base for screens that implement ScreenHost, turning drawable ids and string keys into
 * resources through the provider subclasses return from getResourceProvider(), with empty bodies
 * for refresh and the lifecycle callbacks.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import app.ui.contract.ResourceProvider;
import app.ui.contract.ScreenHost;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseView implements ScreenHost {

    public Drawable getDrawableById( int id ) {
        final ResourceProvider resourceProvider = this.getResourceProvider();
        return resourceProvider.getDrawable( id );
    }

    public String translate( String key ) {
        // Rejects a null key with Kotlin's null-check exception before any lookup happens.
        Intrinsics.checkNotNullParameter( key, "key" );
        return this.getResourceProvider().getLocalizedString( key );
    }


    @Override
    public void refreshScreen() {

    }


    @Override
    public void onResume() {

    }


    @Override
    public void onPause() {

    }


    @Override
    public void onStart() {
    }


    @Override
    public void onStop() {

    }


    @Override
    public void onDestroy() {

    }

}
