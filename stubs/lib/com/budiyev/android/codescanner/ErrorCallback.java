/* Stand-in (code-scanner is not served): receives a failure of the scanner. */
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Exception error);
}
