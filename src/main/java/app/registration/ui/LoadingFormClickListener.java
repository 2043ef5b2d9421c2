package app.registration.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for the error alert: hides the alert and re-enables the registration form.
 */
public final class LoadingFormClickListener implements View.OnClickListener {
    public final LoadingFormController controller;

    public LoadingFormClickListener(LoadingFormController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        LoadingFormController controller = this.controller;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        com.tapadoo.alerter.Alerter.hide();
        // Clears the loading flag and returns the form to full opacity with editable fields.
        controller.enableForm();
    }
}
