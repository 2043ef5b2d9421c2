package com.tapadoo.alerter;

/** Stand-in for Alerter's listener (not served by a registry): the alert came on screen. */
public interface OnShowAlertListener {
    void onShow();
}
