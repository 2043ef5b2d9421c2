/*
 * Holds the views and helpers the congratulation animation works on: the form's scroll view, the
 * splash circle and its background, both logos, the root layout, resources and the screen itself.
 * hide() starts a chain that TransitionAnimator, AnimationEndListener and
 * CongratulationFinishRunnable continue, each reading its views from this holder.
 */
package app.registration.ui;

import org.talnefen.messenger.R;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import org.talnefen.messenger.activity.signup.NewSignUpView;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpViewHolder {
    public final BackgroundToggle backgroundToggle;
    public final ImageView logoImage;
    public final ImageView logoSmall;
    public final ScrollView scrollView;
    public final LoadingFormController progressToggle;
    public final Resources resources;
    public final ViewGroup rootLayout;
    public final View splashBackground;
    public final View splashView;
    public final NewSignUpView activity;

    public SignUpViewHolder(ViewGroup rootView, ResourceProvider resourceResolvingService, LoadingFormController progressToggling, BackgroundToggle backgroundToggle) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(resourceResolvingService, "resourceResolvingService");
        Intrinsics.checkNotNullParameter(progressToggling, "progressToggling");
        Intrinsics.checkNotNullParameter(backgroundToggle, "backgroundToggle");
        this.rootLayout = rootView;
        // The resource provider must be the NewSignUpView screen; another implementation throws
        // ClassCastException. The same object supplies the resources below.
        this.activity = (NewSignUpView) resourceResolvingService;
        this.progressToggle = progressToggling;
        this.backgroundToggle = backgroundToggle;
        this.scrollView = (ScrollView) rootView.findViewById(R.id.layoutMainScroll);
        this.splashView = rootView.findViewById(R.id.viewRegistrationCircle);
        this.splashBackground = rootView.findViewById(R.id.viewRegistrationBackgroundColor);
        this.logoImage = (ImageView) rootView.findViewById(R.id.clubIconFirst);
        this.logoSmall = (ImageView) rootView.findViewById(R.id.clubIconSecond);
        this.resources = ((NewSignUpView) resourceResolvingService).getAppResources();
    }

    /**
     * Declares no methods; CongratulationFinishRunnable casts it to ViewActionBinder, the type
     * hide() passes in.
     */
    public interface AnimationCallback {

    }

    /**
     * The congratulation after sign-up or login: the form fades, TransitionAnimator plays the
     * splash, and afterFinish runs at its end (CongratulationFinishRunnable).
     */
    public final void hide(kotlin.jvm.functions.Function0<kotlin.Unit> afterFinish) {
        androidx.transition.Fade fade = new androidx.transition.Fade();
        // The listener is attached before the transition begins so its end callback fires for this
        // fade.
        fade.addListener(new TransitionAnimator(this, new app.signup.ViewActionBinder(activity, afterFinish)));
        // beginDelayedTransition records the current scene, so the visibility change must come
        // after it for the scroll view to fade out rather than disappear at once.
        androidx.transition.TransitionManager.beginDelayedTransition(rootLayout, fade);
        scrollView.setVisibility(View.GONE);
    }
}
