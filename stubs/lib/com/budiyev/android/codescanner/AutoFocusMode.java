/* Stand-in (code-scanner is not served): how the camera keeps focus. */
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE, CONTINUOUS
}
