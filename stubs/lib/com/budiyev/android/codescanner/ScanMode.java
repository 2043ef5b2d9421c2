/* Stand-in (code-scanner is not served): SINGLE stops the preview after a code, CONTINUOUS goes on. */
package com.budiyev.android.codescanner;

public enum ScanMode {
    SINGLE, CONTINUOUS, PREVIEW
}
