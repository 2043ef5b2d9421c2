/*
 * Queued task that sends one profile search for its query, routing success to
 * SearchProfilesCallback and errors to SearchErrorCallback.
 */
package app.contacts.ui.search;

import app.di.KoinHolder;

public final class SearchRunnable implements java.lang.Runnable {
    
    public final ContactsSearchController controller;
    public final java.lang.String $string;
    
    public SearchRunnable(final ContactsSearchController controller, final java.lang.String $string) {
        super();
        this.controller = controller;
        this.$string = $string;
    }
    
    @java.lang.Override
    public final void run() {
        // The query also goes to the success callback, which stores it as searchString.
        KoinHolder.getChainApi(controller).searchProfiles($string, new SearchProfilesCallback(controller, $string), new SearchErrorCallback(controller));
    }
}
