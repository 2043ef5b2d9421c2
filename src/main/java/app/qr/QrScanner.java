package app.qr;

import android.content.Context;

import b.e.b.Koin;
import b.e.b.KoinComponent;

import com.budiyev.android.codescanner.CodeScannerView;

import s.d.a.a.b_2;

import shared.util.KoinHolder;

import w.p.c.Intrinsics;

/**
 * Owns one scanner object bound to the given view. getKoin returns the shared container from
 * KoinHolder, so every lookup resolves against that one container.
 */
public final class QrScanner implements KoinComponent {
    public final b_2 codeScanner;
    public final Context context;

    public QrScanner(Context context, CodeScannerView scannerView) {
        Intrinsics.e(context, "context");
        Intrinsics.e(scannerView, "scannerView");
        this.context = context;
        this.codeScanner = new b_2(this.context, scannerView);
    }

    @Override
    public Koin getKoin() {
        return KoinHolder.getKoin();
    }
}
