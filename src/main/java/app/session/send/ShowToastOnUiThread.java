package app.session.send;

import app.ui.dialog.ToastFactory;
import b.b.g.a.t.b.x1;

import w.Unit;
import w.p.b.Function1;
import w.p.c.Lambda;
import w.p.c.Reflection;

public final class ShowToastOnUiThread extends Lambda implements Function1 {
    public final String message;

    @Override
    public Object invoke(Object context) {
        ((ToastFactory) x1.Q0().b.b(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null)).makeToast(message, 1);
        return Unit.INSTANCE;
    }

    public ShowToastOnUiThread(String message) {
        super(1);
        this.message = message;
    }
}
