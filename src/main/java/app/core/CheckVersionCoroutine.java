/*
 * Runs the store-version check as a coroutine body. check() launches a new instance in the global
 * scope, and the coroutine machinery builds the running instance through create and runs
 * invokeSuspend. invokeSuspend asks VersionChecker whether a check is due, fetches the store page
 * text, parses its build number, and posts OnUpdateAvailable on the default EventBus when the
 * number is high enough. Exceptions from these steps are logged and reported to the tracker under
 * the key "versions" instead of being rethrown.
 */
package app.core;

import android.util.Log;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.ResultKt;

import app.event.model.OnUpdateAvailable;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "org.talnefen.messenger.helper.VersionChecker$checkVersion$1", f = "VersionChecker.kt", l = {}, m = "invokeSuspend")
public final class CheckVersionCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Holds the CoroutineScope handed to create; invokeSuspend reads it back both to cancel the
    // work and to test isActive.
    public Object scope;

    public CheckVersionCoroutine(Continuation completion) {
        super(2, completion);
    }

    /** Starts the check in a coroutine of its own on the IO dispatcher (the main screen does on open). */
    public static Job check() {
        // The instance built here has a null completion and only serves as a template; launch
        // builds the running copy through create with its own completion.
        return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new CheckVersionCoroutine(null));
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        CheckVersionCoroutine coroutine = new CheckVersionCoroutine(completion);
        // invokeSuspend reads its scope only from this field, so create must set it before the
        // body runs.
        coroutine.scope = value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // The Function2 entry point: it builds a fresh instance bound to the given scope and runs
        // the body at once with a Unit result.
        return ((CheckVersionCoroutine) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The fetch and parse below run only when CoroutineScopeKt.isActive(scope) holds. OnUpdateAvailable is
        // posted only for a parsed build number above 264.
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        String tag = "VersionChecker";
        try {
            VersionChecker versionChecker = VersionChecker.instance;
            if (!VersionChecker.isUpdateCheckDue(versionChecker)) {
                // Cancelling does not return from the method; it only makes isActive false, so the
                // condition below skips the network fetch. Example: a last check two days ago
                // makes the check not due, the scope is cancelled, and nothing is fetched.
                CoroutineScopeKt.cancel(scope, null);
            }
            if (CoroutineScopeKt.isActive(scope) && VersionChecker.parseBuildNumber(versionChecker, VersionChecker.fetchStoreVersion(versionChecker)) > 264) {
                EventBus.getDefault().post(new OnUpdateAvailable());
            }
        } catch (IllegalArgumentException e) {
            Log.e(tag, "Version name from Google Play is incorrect");
            e.printStackTrace();
            KoinHolder.getTracker(VersionChecker.instance).recordException("versions", e);
        } catch (Exception e) {
            Log.e(tag, "Unknown exception");
            e.printStackTrace();
            KoinHolder.getTracker(VersionChecker.instance).recordException("versions", e);
        }
        return Unit.INSTANCE;
    }
}
