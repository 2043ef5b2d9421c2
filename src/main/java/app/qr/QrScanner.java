/*
 * Wraps a CodeScanner built from the given context and CodeScannerView, and reaches the global
 * Koin container through KoinComponent. The field named scannerView holds that CodeScanner, not
 * the view passed in.
 */
package app.qr;

import android.content.Context;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.budiyev.android.codescanner.CodeScannerView;

import com.budiyev.android.codescanner.CodeScanner;

import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;

public final class QrScanner implements KoinComponent {
    public final CodeScanner scannerView;
    public final Context context;

    public QrScanner(Context context, CodeScannerView scannerView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scannerView, "scannerView");
        this.context = context;
        this.scannerView = new CodeScanner(this.context, scannerView);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
