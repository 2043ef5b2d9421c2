/* Stand-in (code-scanner is not served): receives a decoded code. */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onResult(Result result);
}
