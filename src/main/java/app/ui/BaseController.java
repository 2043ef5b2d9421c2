/*
 * Abstract controller that gives every ScreenLifecycle callback an empty body, so subclasses
 * override only the stages they use, and that resolves localized strings through the translator
 * each subclass supplies.
 */
package app.ui;

import app.ui.contract.ResourceProvider;
import app.ui.contract.ScreenLifecycle;

public abstract class BaseController implements ScreenLifecycle {

    public abstract ResourceProvider getTranslator();

    public String translate(  String key ) {
        return this.getTranslator().getLocalizedString( key );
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
