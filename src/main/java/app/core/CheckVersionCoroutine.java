package app.core;

import android.util.Log;

import app.event.model.OnTicketsCleared;
import b.b.g.a.t.b.KoinHolder;
import b.c.a.EventBus;

import s.j.a.c.c.n.IoUtils;

import w.Unit;
import w.m.Continuation;
import w.m.j.a.DebugMetadata;
import w.m.j.a.SuspendLambda;
import w.p.b.Function2;

import x.a.CoroutineScope;

@DebugMetadata(c = "org.talnefen.messenger.helper.VersionChecker$checkVersion$1", f = "VersionChecker.kt", l = {}, m = "invokeSuspend")
public final class CheckVersionCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public Object scope;

    public CheckVersionCoroutine(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        CheckVersionCoroutine coroutine = new CheckVersionCoroutine(completion);
        coroutine.scope = value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((CheckVersionCoroutine) (Continuation) create(scope, completion)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The fetch and parse below run only when IoUtils.U0(scope) holds. OnTicketsCleared is
        // posted only for a parsed build number above 264.
        IoUtils.t2(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        String tag = "VersionChecker";
        try {
            VersionChecker versionChecker = VersionChecker.instance;
            // Not due means the last check was at most 3 whole days ago.
            if (!VersionChecker.isUpdateCheckDue(versionChecker)) {
                IoUtils.v(scope, null, 1);
            }
            if (IoUtils.U0(scope) && VersionChecker.parseBuildNumber(versionChecker, VersionChecker.fetchStoreVersion(versionChecker)) > 264) {
                EventBus.b().h(new OnTicketsCleared());
            }
        } catch (IllegalArgumentException e) {
            Log.e(tag, "Version name from Google Play is incorrect");
            e.printStackTrace();
            KoinHolder.u0(VersionChecker.instance).e("versions", e);
        } catch (Exception e) {
            Log.e(tag, "Unknown exception");
            e.printStackTrace();
            KoinHolder.u0(VersionChecker.instance).e("versions", e);
        }
        return Unit.a;
    }
}
