package com.tapadoo.alerter;

/** Stand-in for Alerter's listener (not served by a registry): the alert went away. */
public interface OnHideAlertListener {
    void onHide();
}
