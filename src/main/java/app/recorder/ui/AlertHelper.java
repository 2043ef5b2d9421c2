/*
 * Shows a message in an Alerter banner over an Activity fetched lazily from Koin. showAlert builds
 * the alert from a layout resource and switches off click animation, icon pulse, vibration and
 * dismissal. It then sets margin, size, duration and animations, fills the layout's text view and
 * shows the alert; a tap hides it through DismissClickListener. getActivity and getString resolve
 * their services through KoinHolder, with this object as the Koin component.
 */
package app.recorder.ui;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import kotlin.LazyKt;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.di.KoinHolder;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AlertHelper implements org.koin.core.KoinComponent {
    /**
     * Resolved on the first getActivity call, not at construction, so the context provider must
     * hold an Activity by then; later calls reuse it.
     */
    public final Lazy activityLazy = LazyKt.lazy(
        new ActivityProvider()
    );

    /**
     * Pixels added to the base margin on each showAlert; a change applies to the next alert, not
     * one already shown.
     */
    public int extraMargin;

    public final void showAlert(String message) {
        int margin = getActivity().getResources().getDimensionPixelSize(0x7f07010a);
        com.tapadoo.alerter.Alerter alert = com.tapadoo.alerter.Alerter.create(getActivity(), 0x7f0c003a);

        alert.setBackgroundColorRes(android.R.color.transparent);
        // Each setting made through getAlert() is re-fetched and null-checked, so with no alert
        // view those settings are skipped while builder-level calls still apply.
        com.tapadoo.alerter.Alert alertView = alert.getAlert();
        if (alertView != null) {
            alertView.setEnableClickAnimation(false);
        }
        alert.enableIconPulse(false);
        alertView = alert.getAlert();
        if (alertView != null) {
            alertView.setVibrationEnabled(false);
        }
        alertView = alert.getAlert();
        if (alertView != null) {
            alertView.setDismissible(false);
        }
        // Example: a 48 px dimension plus an extraMargin of 16 gives an additional margin of 64
        // px.
        margin += extraMargin;
        alertView = alert.getAlert();
        if (alertView != null) {
            alertView.setLayoutGravity(80);
        }
        alertView = alert.getAlert();
        if (alertView != null) {
            alertView.setAdditionalMargin(margin);
        }
        alertView = alert.getAlert();
        if (alertView != null) {
            alertView.setFullSize(true);
        }
        // The alert stays up for 750 ms unless a tap hides it first.
        alert.setDuration(750L);
        alertView = alert.getAlert();
        if (alertView != null) {
            // Enter and exit animations load with the alert view's context; the check throws if
            // loading yields null.
            Animation animation = AnimationUtils.loadAnimation(alertView.getContext(), 0x7f01002b);
            Intrinsics.checkNotNullExpressionValue(
                animation,
                "loadAnimation(alert?.context, animation)"
            );
            alertView.setEnterAnimation$alerter_release(animation);
        }
        alertView = alert.getAlert();
        if (alertView != null) {
            Animation animation = AnimationUtils.loadAnimation(alertView.getContext(), 0x7f01002e);
            Intrinsics.checkNotNullExpressionValue(
                animation,
                "loadAnimation(alert?.context, animation)"
            );
            alertView.setExitAnimation$alerter_release(animation);
        }

        {
            // Color 0 makes this container view fully transparent, matching the transparent alert
            // background set above.
            View alertViewContent = alert.getLayoutContainer();
            if (alertViewContent != null) {
                ConstraintLayout alertParent = alertViewContent.findViewById(0x7f09005c);
                if (alertParent != null) {
                    alertParent.setBackgroundColor(0);
                }
            }
            alertViewContent = alert.getLayoutContainer();

            TextView messageTextView;
            if (alertViewContent == null) {
                messageTextView = null;
            } else {
                // The same text view id is looked up twice, once for the text and once for the
                // color; a missing container or view skips that step.
                messageTextView = alertViewContent.findViewById(0x7f09005d);
            }
            if (messageTextView != null) {
                messageTextView.setText(message);
            }
            alertViewContent = alert.getLayoutContainer();
            if (alertViewContent != null) {
                messageTextView = alertViewContent.findViewById(0x7f09005d);
                if (messageTextView != null) {
                    Resources resources = getActivity().getResources();
                    messageTextView.setTextColor(
                        resources.getColor(0x7f0600ec)
                    );
                }
            }
        }

        // A tap calls Alerter.hide(); the hide listener has an empty body, so hiding runs nothing
        // further here.
        alert.setOnClickListener(DismissClickListener.INSTANCE);
        alert.setOnHideListener(new EmptyAlertListener());
        alert.show();
    }

    public final Activity getActivity() {
        return (Activity) this.activityLazy.getValue();
    }

    public final String getString(String key) {
        // Throws if the theme resolver returns null for the key.
        String string = KoinHolder.getThemeResolver(this).getString(key);
        Intrinsics.checkNotNullExpressionValue(string, "resourceService.getString(key)");
        return string;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    final class ActivityProvider extends Lambda implements Function0 {

        ActivityProvider() {
            super(0);
        }

        @Override
        public final Object invoke() {
            // The cast throws ClassCastException if the provided context is not an Activity.
            return (Activity) KoinHolder.getContextProvider(AlertHelper.this).getContext();
        }
    }

    public static final class EmptyAlertListener implements com.tapadoo.alerter.OnShowAlertListener, com.tapadoo.alerter.OnHideAlertListener {
        @Override
        public void onShow() {}

        @Override
        public void onHide() {}
    }
}
