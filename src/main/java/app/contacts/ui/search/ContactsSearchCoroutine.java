/*
 * Suspend body that handles one search query for ContactsSearchController. It returns at once when
 * the query equals currentQuery; otherwise it decides whether the server is needed, filters local
 * contacts and, when online and connected, queues a SearchRunnable on the throttle, or else just
 * refreshes the list. currentQuery is updated before any filtering because filterContacts reads
 * it.
 */
package app.contacts.ui.search;

import app.core2.RequestThrottle;
import kotlin.ResultKt;
import app.core.filter.LineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.di.KoinHolder;

@DebugMetadata(
        c = "org.talnefen.messenger.activity.contacts.contactssearch.ContactsSearchController$search$1",
        f = "ContactsSearchController.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ContactsSearchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public ContactsSearchCoroutine(String query, ContactsSearchController controller, boolean fromInternet, Continuation<? super ContactsSearchCoroutine> continuation) {
        // Arity 2 matches the Function2 invoke taking a scope and a continuation.
        super(2, (Continuation) continuation);
        this.query = query;
        this.controller = controller;
        this.fromInternet = fromInternet;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each start builds a fresh instance with the same query, controller and flag.
        return (Continuation<Unit>) (Continuation) new ContactsSearchCoroutine(query, controller, fromInternet, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return new ContactsSearchCoroutine(query, controller, fromInternet, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed value carries a failure.
        ResultKt.throwOnFailure(result);
        // A repeated query does nothing, so identical input triggers no second search.
        if (Intrinsics.areEqual(this.query, this.controller.currentQuery)) {
            return Unit.INSTANCE;
        } else {
            // Stored before filtering so showSearchResults passes this call's flag.
            this.controller.fromInternet = this.fromInternet;
            String var3 = this.query;
            ContactsSearchController isActivated = this.controller;
            boolean isRequest = false;
            // Decides whether the query has to go to the server or local filtering is enough
            boolean needsRequest;
            // A query longer than 2 characters needs a request unless it equals, ignoring case,
            // searchString, or pendingSearch when searchString is null; otherwise the request path
            // is taken only when resultCount is above 100. Example: with searchString "ann", "ANN"
            // falls through to the count check while "anna" sets needsRequest.
            label60: {
                if (var3.length() > 2) {
                    boolean var5;
                    if (isActivated.searchString == null) {
                        if (isActivated.pendingSearch == null) {
                            var5 = false;
                        } else {
                            String var9 = isActivated.pendingSearch;
                            var5 = kotlin.text.StringsKt.equals(var3, var9, true);
                        }
                    } else {
                        String var6 = isActivated.searchString;
                        var5 = kotlin.text.StringsKt.equals(var3, var6, true);
                    }
                    if (!var5) {
                        needsRequest = true;
                        break label60;
                    }
                }

                needsRequest = isActivated.resultCount > 100;
            }

            // Set before filterContacts or refresh run, since both filter by currentQuery.
            this.controller.currentQuery = this.query;
            if (needsRequest) {
                // The query is only processed when every character is allowed
                int i = 0;
                while (true) {
                    if (i >= var3.length()) {
                        isRequest = true;
                        break;
                    }
                    char ch = var3.charAt(i);
                    // Allowed are the four LineUtils ranges, Cyrillic io (U+0451, U+0401), digits,
                    // space, dot and hyphen; any other character ends the loop with isRequest
                    // false, so neither local filtering nor a request happens, while an empty
                    // query passes at once.
                    if (!(LineUtils.latinLowerRange.getFirst() <= ch && ch <= LineUtils.latinLowerRange.getLast())
                            && !(LineUtils.latinUpperRange.getFirst() <= ch && ch <= LineUtils.latinUpperRange.getLast())
                            && !(LineUtils.cyrillicLowerRange.getFirst() <= ch && ch <= LineUtils.cyrillicLowerRange.getLast())
                            && !(LineUtils.cyrillicUpperRange.getFirst() <= ch && ch <= LineUtils.cyrillicUpperRange.getLast())
                            && ch != '\u0451' && ch != '\u0401' && !Character.isDigit(ch) && ch != ' ' && ch != '.' && ch != '-') {
                        break;
                    }
                    i++;
                }

                if (isRequest) {
                    isActivated = this.controller;
                    // Local matches are shown first, before any server answer.
                    isActivated.filterContacts(isActivated.getLocalContacts());
                    // Together the length tests require at least 3 characters, and the provider
                    // must also report online.
                    if (isActivated.provider.isOnline() && (var3.length() > 2 || isActivated.resultCount > 100) && var3.length() >= 3) {
                        if (KoinHolder.getSocketManager(isActivated).isConnected()) {
                            ContactsSearchListener var7 = isActivated.listener;
                            if (var7 != null) {
                                var7.showLoading();
                            }

                            // While searchString is still null, recording pendingSearch lets a
                            // later identical query skip the request path.
                            isActivated.pendingSearch = var3;
                            RequestThrottle var8 = isActivated.taskQueue;
                            SearchRunnable var10 = new SearchRunnable(isActivated, var3);
                            // The runnable is offered and the queue drained while holding the
                            // throttle's lock.
                            synchronized (var8) {
                                if (!var8.queue.isEmpty()) {
                                    var8.queue.offer(var10);
                                    var8.drainQueue();
                                } else {
                                    var8.queue.offer(var10);
                                    var8.drainQueue();
                                }
                            }
                        } else {
                            // Without a socket connection the listener is told it is offline and
                            // no request is queued.
                            ContactsSearchListener var11 = isActivated.listener;
                            if (var11 != null) {
                                var11.showOffline();
                            }
                        }
                    }
                }
            } else {
                isActivated = this.controller;
                // Without a request, cached server contacts are merged only for queries longer
                // than 2 characters; "an" refreshes from local contacts alone.
                isRequest = this.query.length() > 2;
                isActivated.refresh(isRequest);
            }

            return Unit.INSTANCE;
        }
    }

    public final String query;
    public final ContactsSearchController controller;
    public final boolean fromInternet;
}
