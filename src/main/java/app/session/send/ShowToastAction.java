package app.session.send;

import android.content.Context;

import app.ui.dialog.ToastFactory;

import w.Unit;
import w.p.b.Function1;
import w.p.c.Lambda;
import w.p.c.Reflection;

public final class ShowToastAction extends Lambda implements Function1 {
    public final String message;

    @Override
    public Object invoke(Object context) {
        ((ToastFactory) MessageSender.INSTANCE.getKoin().b.b(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null))
                .makeToast(message, 1);
        return Unit.INSTANCE;
    }

    public ShowToastAction(String message) {
        super(1);
        this.message = message;
    }
}
