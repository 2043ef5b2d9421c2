/*
 * Drives a sign-in and sign-up form inside rootView: it looks up the form's views once, swaps
 * button and IME listeners per mode, and animates field groups, titles, texts and a scaling circle
 * between the two layouts. showSignUpMode and animateLoginMode each rebind listeners, reset input
 * options, fade error messages out through errorToggle, then run property animations whose end
 * callbacks finish the layout changes. stateMonitor is shared with the click listeners;
 * isAnimating is raised before a transition, and SignUpClickListener ignores taps while it or
 * isLoading is set. Strings and resources come from resourceProvider; submit calls go to
 * submitHandler.
 */
package app.registration.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.input.spacecheck.fix.SpaceStrippingFilter;
import app.input.spacecheck.hint.NicknameSpaceCorrector;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.signup.NewSignUpView;

import unnamed.VisibilityAction;

/**
 * Управляет авторизационной формой с анимациями переключения между режимами входа и регистрации.
 *
 * Ответственности:
 * - Переключение между {@link #showSignUpMode} и {@link #switchToLogin}.
 * - Анимация появления/исчезновения полей ({@link #slideFormIn}, {@link #expandBackground}).
 * - Привязка обработчиков кнопок и полей ввода ({@link #bindLoginListeners}, {@link #bindSignUpListeners}).
 *
 * Потокобезопасность: все манипуляции с состоянием и анимациями ожидаются на основном потоке UI.
 */
public final class SignUpFormView2 implements ResourceProvider, NavigationCallbacks {
    public final ConstraintLayout formLayout;
    public final ViewGroup rootView;
    public final View.OnClickListener recoverySubmitListener;
    public final View.OnClickListener loginSubmitListener;
    public final View.OnClickListener loginClickListener;
    public final View.OnClickListener restoreClickListener;
    /**
     * Shared with the click listeners, which read state, isAnimating and isLoading; this class
     * raises and lowers isAnimating around transitions and clears isEnabled in switchToLogin.
     */
    public final FormStateMonitor stateMonitor;
    public final AppCompatEditText editPassword;
    public final View animationView;
    public final View animationViewBackgroundLayer;
    public final View.OnClickListener registrationClickListener;
    /**
     * Receives the hideMessage calls once each message's fade-out has ended.
     */
    public final SignUpNavigator errorToggle;
    public final Resources resources;
    public final AppCompatEditText editEmail;
    public final AppCompatEditText editUsername;
    public final LinearLayout formGroupEmail;
    public final TextView messageEmail;
    public final LinearLayout formGroupUsername;
    public final TextView messageUserName;
    public final LinearLayout welcomeLayout;
    public final LinearLayout formGroupExtra;
    public final LinearLayout formGroupTop;
    public final ScrollView scrollContainer;
    public final ConstraintLayout formGroupPassword;
    public final LinearLayout formGroupConfidence;
    public final KeyboardInfoProvider keyboardInfoProvider;
    public final ResourceProvider resourceProvider;
    public final TextView actionButton;
    public final AppCompatTextView titleView;
    public final TextView submitButton;
    public final TextView toggleModeButton;
    public final TextView toggleRestoreButton;
    public final TextView messageGeneral;
    public final TextView messageConfidence;
    public final TextView messagePassword;
    /**
     * May be null; SignUpClickListener then acts as if pressedTab were 0.
     */
    public TabSwitcher buttonsAnimator;
    /**
     * Username group height recorded by slideFormIn's end step; 0 until that step has run.
     */
    public int savedFormHeight;
    public final NavigationCallbacks submitHandler;
    public final View.OnClickListener signUpSubmitListener;
    public final View.OnClickListener toggleModeListener;

    /**
     * Every view is looked up once by ID in rootView, so rootView must already hold the inflated
     * layout; an ID it lacks leaves that field null until first dereferenced.
     * resourceResolvingService must be a NewSignUpView, since resources are read through that cast
     * (ClassCastException otherwise). The click listeners built here are the instances the bind
     * methods install each time.
     */
    public SignUpFormView2(ViewGroup rootView, FormStateMonitor stateMonitor, SignUpNavigator errorToggle, ResourceProvider resourceResolvingService, NavigationCallbacks submitHandler, KeyboardInfoProvider keyboardInfoProvider) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(stateMonitor, "stateMonitor");
        Intrinsics.checkNotNullParameter(errorToggle, "errorToggle");
        Intrinsics.checkNotNullParameter(resourceResolvingService, "resourceResolvingService");
        Intrinsics.checkNotNullParameter(submitHandler, "submitHandler");
        Intrinsics.checkNotNullParameter(keyboardInfoProvider, "keyboardInfoProvider");
        this.rootView = rootView;
        this.stateMonitor = stateMonitor;
        this.errorToggle = errorToggle;
        this.resourceProvider = resourceResolvingService;
        this.submitHandler = submitHandler;
        this.keyboardInfoProvider = keyboardInfoProvider;
        this.formGroupTop = (LinearLayout) rootView.findViewById(R.id.layoutUserTop);
        this.formGroupEmail = (LinearLayout) rootView.findViewById(R.id.layoutUserEmailSignup);
        this.formGroupConfidence = (LinearLayout) rootView.findViewById(R.id.layoutUserConfidence);
        this.formGroupPassword = (ConstraintLayout) rootView.findViewById(R.id.layoutUserPassword);
        this.formGroupUsername = (LinearLayout) rootView.findViewById(R.id.layoutUserNameSignup);
        this.actionButton = (TextView) rootView.findViewById(R.id.txvActionText);
        this.welcomeLayout = (LinearLayout) rootView.findViewById(R.id.layoutUserNameOptional);
        this.scrollContainer = (ScrollView) rootView.findViewById(R.id.layoutMainScroll);
        this.titleView = (AppCompatTextView) rootView.findViewById(R.id.txvTitle);
        this.toggleModeButton = (TextView) rootView.findViewById(R.id.txvRegistrationToggleMode);
        this.toggleRestoreButton = (TextView) rootView.findViewById(R.id.txvRegistrationToggleModeForgetPassword);
        this.formGroupExtra = (LinearLayout) rootView.findViewById(R.id.layoutUserAdditional);
        this.formLayout = (ConstraintLayout) rootView.findViewById(R.id.layoutRegistration);
        this.submitButton = (TextView) rootView.findViewById(R.id.txvRegistration);
        this.messageGeneral = (TextView) rootView.findViewById(R.id.txvRegistrationMessage);
        this.messageConfidence = (TextView) rootView.findViewById(R.id.txvMessageConfidence);
        this.messageEmail = (TextView) rootView.findViewById(R.id.txvMessageMail);
        this.messagePassword = (TextView) rootView.findViewById(R.id.txvMessagePassword);
        this.messageUserName = (TextView) rootView.findViewById(R.id.txvMessageUserName);
        this.editUsername = (AppCompatEditText) rootView.findViewById(R.id.editUsernameSignup);
        this.editEmail = (AppCompatEditText) rootView.findViewById(R.id.editUserMailSignup);
        this.editPassword = (AppCompatEditText) rootView.findViewById(R.id.editUserPasswordSignup);
        this.animationView = rootView.findViewById(R.id.viewRegistrationCircle);
        this.animationViewBackgroundLayer = rootView.findViewById(R.id.viewRegistrationBackgroundColor);
        this.resources = ((NewSignUpView) resourceResolvingService).getAppResources();
        this.signUpSubmitListener = new BackButtonClickListener(this);
        this.loginSubmitListener = new TertiaryButtonClickListener(this);
        this.recoverySubmitListener = new NextButtonClickListener(this);
        this.loginClickListener = new LauncherClickListener(this);
        this.registrationClickListener = new SignUpClickListener(this);
        this.toggleModeListener = new ModeToggleClickListener(this);
        this.restoreClickListener = new RecoveryClickListener(this);
    }

    /**
     * Any visibility other than INVISIBLE counts, so a GONE view is also faded and reported as
     * true. The ViewPropertyAnimator starts on its own without start(), and function0 runs through
     * ActionRunnable when the 125 ms fade to alpha 0 finishes. hideAllMessages ORs the returned
     * values.
     */
    public static final boolean fadeOutIfVisible(View view, Function0<Unit> function0) {
        if (view.getVisibility() != 4) {
            view.animate().alpha(0.0f).setDuration(125L).withEndAction(new ActionRunnable(function0));
            return true;
        }
        return false;
    }

    // Вспомогательный метод для вызова fadeTextView с аргументом по умолчанию
    public static void fadeTextViewDefaults(SignUpFormView2 signUpFormView2, TextView textView, float f, Function0 function0, int i) {
        // Bit 4 of i picks NoOpAction as the end callback; every call in this class passes 4, so
        // these fades end with nothing to do.
        signUpFormView2.fadeTextView(textView, f, (i & 4) != 0 ? NoOpAction.INSTANCE : null);
    }

    /**
     * f is 0.85 times twice the root width over the circle width: a 1080 px root and a 100 px
     * circle give f = 18.36, and the circle scales to 2f = 36.72 over 250 ms. Root height falls
     * back to the display height while the root is unmeasured. clearAnimation first stops any view
     * Animation on the circle. CircularRevealRunnable then receives width, anchor, height, spread
     * and f; showSignUpMode passes 0.81 and 0.67, animateLoginMode 0.19 and about 0.33.
     */
    public final void expandBackground(float anchor, float spread) {
        float circleWidth = this.animationView.getWidth();
        float width = this.rootView.getWidth();
        int height = this.rootView.getHeight() > 0 ? this.rootView.getHeight() : this.resources.getDisplayMetrics().heightPixels;
        float f = 0.85f * ((width / circleWidth) * 2);
        this.animationView.clearAnimation();
        this.animationView.setVisibility(View.VISIBLE);
        this.animationViewBackgroundLayer.setVisibility(View.VISIBLE);
        this.animationView.animate().scaleX(2.0f * f).scaleY(f * 2.0f).setDuration(250L).withEndAction(new CircularRevealRunnable(this, width, anchor, height, spread, f)).start();
    }

    /**
     * Both field groups are made VISIBLE first so a group left GONE shows while it moves. Username
     * and confidence share one translationX and alpha pair, titleView goes to translationY1 and
     * formGroupTop to translationY2, each single-value animator starting from the view's current
     * value. All four run together for duration, and callback runs from onAnimationEnd, so a
     * cancel still triggers it.
     */
    public final void animateFormGroups(float moveGroup, float alphaGroup, float translationY1, float translationY2, long duration, Function0<Unit> callback) {
        this.formGroupUsername.setVisibility(View.VISIBLE);
        this.formGroupConfidence.setVisibility(View.VISIBLE);

        PropertyValuesHolder moveGroupUsername = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, moveGroup);
        PropertyValuesHolder alphaGroupUsername = PropertyValuesHolder.ofFloat(View.ALPHA, alphaGroup);

        ObjectAnimator animatorUsername = ObjectAnimator.ofPropertyValuesHolder(formGroupUsername, moveGroupUsername, alphaGroupUsername);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(animatorUsername, "ofPropertyValuesHolder(formGroupUsername, moveGroup, alphaGroup)");
        ObjectAnimator animatorConfidence = ObjectAnimator.ofPropertyValuesHolder(formGroupConfidence, moveGroupUsername, alphaGroupUsername);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(animatorConfidence, "ofPropertyValuesHolder(formGroupConfidence, moveGroup, alphaGroup)");
        ObjectAnimator animatorRegistrationTitle = ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, translationY1);
        ObjectAnimator animatorFormLayout = ObjectAnimator.ofFloat(formGroupTop, View.TRANSLATION_Y, translationY2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimationEndCallback(callback));
        animatorSet.playTogether(animatorUsername, animatorConfidence, animatorRegistrationTitle, animatorFormLayout);
        animatorSet.start();
    }

    /**
     * Heights fall back to getFormHeightOffset while a group still measures 0. With 150 px
     * username and confidence groups and a 3 px elevation_1, titleView moves to translationY 153,
     * formGroupTop to -147, and both field groups slide one display width left while fading to 0.
     */
    public final void slideFormIn(long duration) {
                this.stateMonitor.isAnimating = true;

                final int pixelSize = this.resources.getDimensionPixelSize(R.dimen.elevation_1);

                int height = this.formGroupUsername.getHeight();
                if (height == 0) {
                    height = getFormHeightOffset();
                }
                final float f = height;
                final float f10 = f + pixelSize;

                int height2 = this.formGroupConfidence.getHeight();
                if (height2 == 0) {
                    height2 = getFormHeightOffset();
                }
                final float y2 = (-height2) + pixelSize;

                // Runs after the slide: the username group's height at that moment goes into
                // savedFormHeight, the email, password and top groups are pushed down by it
                // (formGroupTop from -147 to 3 in the example above), the username group becomes
                // GONE and isAnimating is cleared. showSignUpMode's animated branch subtracts the
                // height again.
                final class AnimationSetup extends Lambda<Unit> implements Function0<Unit> {
                    AnimationSetup() {
                        super(0);
                    }

                    @Override
                    public Unit invoke() {
                        int height3 = SignUpFormView2.this.formGroupUsername.getHeight();
                        SignUpFormView2 owner = SignUpFormView2.this;
                        owner.savedFormHeight = height3;
                        LinearLayout linearLayout = owner.formGroupEmail;
                        linearLayout.setTranslationY(linearLayout.getTranslationY() + height3);
                        ViewGroup viewGroup = SignUpFormView2.this.formGroupPassword;
                        viewGroup.setTranslationY(viewGroup.getTranslationY() + height3);
                        LinearLayout liner = SignUpFormView2.this.formGroupTop;
                        liner.setTranslationY(liner.getTranslationY() + height3);
                        SignUpFormView2.this.formGroupUsername.setVisibility(View.GONE);
                        SignUpFormView2.this.stateMonitor.isAnimating = false;
                        return Unit.INSTANCE;
                    }
                }

                animateFormGroups(-this.resources.getDisplayMetrics().widthPixels, 0.0f, f10, y2, duration, new AnimationSetup());
    }

    /**
     * The |= form still calls fadeOutIfVisible for all four messages after one has returned true;
     * the result is true when at least one message was not INVISIBLE.
     */
    public final boolean hideAllMessages() {
        boolean r1 = false;

        TextView usernameMessage = this.messageUserName;
        Intrinsics.checkNotNullExpressionValue(usernameMessage, "txvMessageUserName");
        r1 |= fadeOutIfVisible(usernameMessage, new HideUserMessageAction(errorToggle));

        TextView emailMessage = this.messageEmail;
        Intrinsics.checkNotNullExpressionValue(emailMessage, "txvMessageMail");
        r1 |= fadeOutIfVisible(emailMessage, new HideEmailMessageAction(errorToggle));

        TextView valueMessagePassword = this.messagePassword;
        Intrinsics.checkNotNullExpressionValue(valueMessagePassword, "txvMessagePassword");
        r1 |= fadeOutIfVisible(valueMessagePassword, new HidePasswordMessageAction(errorToggle));

        TextView confidenceMessage = this.messageConfidence;
        Intrinsics.checkNotNullExpressionValue(confidenceMessage, "txvMessageConfidence");
        r1 |= fadeOutIfVisible(confidenceMessage, new HideConfidenceMessageAction(errorToggle));

        return r1;
    }

    /**
     * No duration is set, so ObjectAnimator's default of 300 ms applies, starting from the view's
     * current alpha. callback must not be null, as CallbackAnimatorListener invokes it unchecked,
     * also after a cancel.
     */
    public final void fadeTextView(TextView toFadeTextView, float alpha, Function0<Unit> callback) {
        ObjectAnimator objViewFlow = ObjectAnimator.ofFloat(toFadeTextView, View.ALPHA, alpha);
        objViewFlow.addListener(new CallbackAnimatorListener(callback));
        objViewFlow.start();
    }

    /**
     * Alpha goes from 1 to 0.1 in 166 ms and, with one reversed repeat, back to 1 in another 166
     * ms, 332 ms in all. TextSwapAnimationListener sets textAppear at the repeat, so the new text
     * appears while the view is faintest.
     */
    public final void animateTextChange(TextView toAnimateTextView, String textAppear) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(166L);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setAnimationListener(new TextSwapAnimationListener(toAnimateTextView, textAppear));
        toAnimateTextView.startAnimation(alphaAnimation);
    }

    /**
     * Sum of five dimension resources in pixels; slideFormIn uses it as the height of a field
     * group that has not been laid out yet.
     */
    public final int getFormHeightOffset() {
        return this.resources.getDimensionPixelSize(R.dimen.elevation_6) + this.resources.getDimensionPixelSize(R.dimen.elevation_1) + this.resources.getDimensionPixelSize(R.dimen.signup_field_height) + this.resources.getDimensionPixelSize(R.dimen.elevation_5) + this.resources.getDimensionPixelSize(R.dimen.elevation_3);
    }

    /**
     * Button and IME bindings for the login layout. bindSignUpListeners sets the other binding,
     * which showSignUpMode uses.
     */
    public final void bindLoginListeners() {
        this.actionButton.setOnClickListener(this.loginSubmitListener);
        this.toggleModeButton.setOnClickListener(this.toggleModeListener);
        this.toggleRestoreButton.setOnClickListener(this.restoreClickListener);
        // A new EditorActionListener is made on each call, while the button listeners are the
        // instances built in the constructor.
        this.editPassword.setOnEditorActionListener(new EditorActionListener(this));
    }

    /**
     * animation chooses which branch of animateLoginMode runs; the 500 ms is used only by the
     * animated branch's slide.
     */
    public final void switchToLogin(boolean animation) {
        this.stateMonitor.isEnabled = false;
        animateLoginMode(animation, 500L);
    }

    /**
     * IME options 5 and 6 are EditorInfo's NEXT and DONE actions. The empty filter array removes
     * the space-stripping filter showSignUpMode puts on the password field. With animationFlag,
     * the username group slides out through slideFormIn, the texts cross-fade, the restore button
     * is shown and faded in, and the circle expands toward the 0.19 anchor.
     */
    public final void animateLoginMode(boolean animationFlag, long duration) {
        bindLoginListeners();
        this.editUsername.setImeOptions(5);
        this.editPassword.setImeOptions(6);
        this.editPassword.setFilters(new InputFilter[0]);
        if (animationFlag) {
            hideAllMessages();
            slideFormIn(duration);

            TextView registrationButton = this.toggleModeButton;
            Intrinsics.checkNotNullExpressionValue(registrationButton, "registrationToggleMode");
            animateTextChange(registrationButton, getLocalizedString("auth_toSignUp"));
            AppCompatTextView registrationTitle = this.titleView;
            Intrinsics.checkNotNullExpressionValue(registrationTitle, "registrationTitle");
            animateTextChange(registrationTitle, getLocalizedString("login_title"));

            TextView registrationButtonRestore = this.toggleRestoreButton;
            Intrinsics.checkNotNullExpressionValue(registrationButtonRestore, "toggleRestoreButton");
            animateTextChange(registrationButtonRestore, getLocalizedString("auth_toRestorePass"));

            // showSignUpMode fades this button to alpha 0, so it is made VISIBLE here before being
            // faded back to 1.
            this.toggleRestoreButton.setVisibility(View.VISIBLE);
            TextView registrationButtonRestore2 = this.toggleRestoreButton;
            Intrinsics.checkNotNullExpressionValue(registrationButtonRestore2, "toggleRestoreButton");
            fadeTextViewDefaults(this,  registrationButtonRestore2, 1.0f,  null, 4);
            expandBackground(0.19f, 0.32999998f);
            return;
        }
        // Without animation, the form is moved back with an AnimatorSet, and isAnimating blocks
        // submit in the meantime.
        this.stateMonitor.isAnimating = true;
        hideAllMessages();

        // titleView's target translationY is the password group's height, minus the password
        // message's height when it is VISIBLE, plus the username message's height when it is
        // VISIBLE; a 200 px group with visible 40 px and 30 px messages gives 190.
        int height = 0;
        int height2 = this.messagePassword.getVisibility() == 0 ? this.messagePassword.getHeight() : 0;
        if (this.messageUserName.getVisibility() == 0) {
            height = this.messageUserName.getHeight();
        }
        float height3 = (this.formGroupPassword.getHeight() - height2) + height;

        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this.formGroupPassword, holderX, holderY);
        Intrinsics.checkNotNullExpressionValue(objectAnimator, "ofPropertyValuesHolder(formGroupPassword, moveGroup, alphaGroup)");

        // If slideFormIn's end step never ran, savedFormHeight is 0 and the email group returns to
        // translationY 0.
        float savedFormHeight = this.savedFormHeight;
        ObjectAnimator objFormGroupEmail = ObjectAnimator.ofFloat(this.formGroupEmail, View.TRANSLATION_Y, savedFormHeight);

        ObjectAnimator objRegistrationTitle = ObjectAnimator.ofFloat(this.titleView, View.TRANSLATION_Y, height3);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L);
        animatorSet.addListener(new ResetBusyAfterEndListener(this));
        animatorSet.playTogether(objectAnimator, objFormGroupEmail, objRegistrationTitle);
        animatorSet.start();

        AppCompatTextView registrationTitle2 = this.titleView;
        Intrinsics.checkNotNullExpressionValue(registrationTitle2, "registrationTitle");
        animateTextChange(registrationTitle2, getLocalizedString("login_title"));

        TextView registrationButton2 = this.toggleModeButton;
        Intrinsics.checkNotNullExpressionValue(registrationButton2, "registrationToggleMode");
        animateTextChange(registrationButton2, getLocalizedString("auth_toSignUp"));

        this.toggleRestoreButton.setVisibility(View.VISIBLE);
        TextView registrationButtonRestore3 = this.toggleRestoreButton;
        Intrinsics.checkNotNullExpressionValue(registrationButtonRestore3, "toggleRestoreButton");
        fadeTextViewDefaults(this, registrationButtonRestore3, 1.0f, null, 4);
    }

    /**
     * Only the action button and the password IME action are rebound; the toggle and restore
     * buttons keep whatever listeners they already have.
     */
    public final void bindSignUpListeners() {
        this.actionButton.setOnClickListener(this.signUpSubmitListener);
        this.editPassword.setOnEditorActionListener(new ImeBackActionListener(this));
    }

    /**
     * setFilters replaces all password filters with one SpaceStrippingFilter around a
     * NicknameSpaceCorrector given the password field and messagePassword; animateLoginMode clears
     * it again.
     */
    public final void showSignUpMode(boolean animationFlag) {
        bindSignUpListeners();
        this.editUsername.setImeOptions(5);
        this.editEmail.setImeOptions(5);
        this.editPassword.setImeOptions(6);
        EditText editText = this.editPassword;
        SpaceStrippingFilter[] filters = new SpaceStrippingFilter[1];
        Intrinsics.checkNotNullExpressionValue(editText, "editUserPasswordSignup");
        AppCompatEditText editText2 = this.editPassword;
        TextView textView = this.messagePassword;
        NicknameSpaceCorrector spaceCorrector = new NicknameSpaceCorrector(editText, 3, editText2, textView, null, null);
        filters[0] = new SpaceStrippingFilter(spaceCorrector);
        editText.setFilters(filters);
        // Raised before any animation starts, so SignUpClickListener ignores taps from here on
        // until the flag is lowered.
        this.stateMonitor.isAnimating = true;
        hideAllMessages();
        this.formGroupUsername.setVisibility(View.VISIBLE);
        // With animationFlag, the email, password and top groups are pulled up by the username
        // group's current height, reversing slideFormIn's end-step shift. Without it, as when
        // applySignUpLayout or SignUpClickListener call this, their translationY is left as it is.
        if (animationFlag) {
            int height = this.formGroupUsername.getHeight();
            LinearLayout linearLayout = this.formGroupEmail;
            linearLayout.setTranslationY(linearLayout.getTranslationY() - height);
            ViewGroup viewGroup = this.formGroupPassword;
            viewGroup.setTranslationY(viewGroup.getTranslationY() - height);
            LinearLayout liner = this.formGroupTop;
            liner.setTranslationY(liner.getTranslationY() - height);
        }
        // Returns both field groups to translationX 0 and alpha 1 and titleView and formGroupTop
        // to translationY 0 over 500 ms, then runs VisibilityAction(0, this).
        animateFormGroups(0.0f, 1.0f, 0.0f, 0.0f, 500L, new VisibilityAction(0, this));
        TextView registrationButton = this.toggleModeButton;
        Intrinsics.checkNotNullExpressionValue(registrationButton, "registrationToggleMode");
        animateTextChange(registrationButton, getLocalizedString("auth_toLogin"));
        AppCompatTextView registrationTitle = this.titleView;
        Intrinsics.checkNotNullExpressionValue(registrationTitle, "registrationTitle");
        animateTextChange(registrationTitle, getLocalizedString("register_title"));
        TextView registrationButton2 = this.toggleModeButton;
        Intrinsics.checkNotNullExpressionValue(registrationButton2, "registrationToggleMode");
        fadeTextViewDefaults(this, registrationButton2, 1.0f, null, 4);

        // Opposite of animateLoginMode: the mode toggle fades to 1 while the restore button fades
        // to 0, after which VisibilityAction(1, this) runs.
        TextView registrationButtonRestore = this.toggleRestoreButton;
        Intrinsics.checkNotNullExpressionValue(registrationButtonRestore, "toggleRestoreButton");
        fadeTextView(registrationButtonRestore, 0.0f, new VisibilityAction(1, this));
        expandBackground(0.81f, 0.67f);
    }

    /**
     * Sets the sign-up texts at once, without animateTextChange's fade, on the toggle button and
     * title only.
     */
    public final void resetToggleTexts() {
        this.toggleModeButton.setText(getLocalizedString("auth_toLogin"));
        this.titleView.setText(getLocalizedString("register_title"));
    }

    /**
     * Two scale steps of duration each: the background layer grows to three times the display
     * height in pixels (2400 gives 7200), then RevealThenAction scales the circle to 0.85 times
     * twice the root width over the circle width, 18.36 for a 1080 px root and 100 px circle, half
     * of expandBackground's final scale. ShowFormTransitionAction then receives duration and
     * afterComplete.
     */
    public final void animateBackgroundOut(long duration, Function0<Unit> afterComplete) {
        Intrinsics.checkNotNullParameter(afterComplete, "afterComplete");
        View view = this.animationViewBackgroundLayer;
        Intrinsics.checkNotNullExpressionValue(view, "animationViewBackgroundLayer");

        final class RevealThenAction extends Lambda<Unit> implements Function0<Unit> {
            RevealThenAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                float width = SignUpFormView2.this.animationView.getWidth();
                float width2 = SignUpFormView2.this.rootView.getWidth();
                float f = 0.85f * ((width2 / width) * 2);
                SignUpFormView2 owner = SignUpFormView2.this;
                View view2 = owner.animationView;
                Intrinsics.checkNotNullExpressionValue(view2, "animationView");
                owner.scaleViewThen(view2, f, duration, new ShowFormTransitionAction(SignUpFormView2.this, duration, afterComplete));
                return Unit.INSTANCE;
            }
        }

        scaleViewThen(view, this.resources.getDisplayMetrics().heightPixels * 3.0f, duration, new RevealThenAction());
    }

    /**
     * callback runs through CallbackRunnable as a ViewPropertyAnimator end action, which fires
     * only when the animation ends normally, so cancelling a scale also stops any chained step
     * such as RevealThenAction.
     */
    public final void scaleViewThen(View view, float scale, long duration, Function0<Unit> callback) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).withEndAction(new CallbackRunnable(callback)).start();
    }

    /**
     * The three NavigationCallbacks methods only forward to submitHandler.
     */
    @Override
    public void submitRecovery() {
        this.submitHandler.submitRecovery();
    }

    @Override
    public void submitSignUp() {
        this.submitHandler.submitSignUp();
    }

    @Override
    public void submitLogin() {
        this.submitHandler.submitLogin();
    }

    /**
     * Resource lookups are handed to resourceProvider; getLocalizedString rejects a null key
     * before doing so.
     */
    @Override
    public int getThemeColor(@AttrRes int themeResource) {
        return this.resourceProvider.getThemeColor(themeResource);
    }

    @Override
    public String getLocalizedString(String str) {
        Intrinsics.checkNotNullParameter(str, "key");
        return this.resourceProvider.getLocalizedString(str);
    }


    @Override
    public Resources getAppResources() {
        return this.resourceProvider.getAppResources();
    }

    // After the first layout: showSignUpMode scales the circle by the root's width over the circle's,
    // both 0 before it (a NaN scale, which every later scale animation of the circle throws on).
    public void applySignUpLayout() {
        rootView.post(() -> showSignUpMode(false));
    }

    /**
     * Both getters search rootView on every call rather than caching; findViewById gives null when
     * rootView holds no view with that ID.
     */
    public TextView getTxvLogin() {
        return (TextView) rootView.findViewById(R.id.testId);
    }

    public TextView getTxvRegistration() {
        return (TextView) rootView.findViewById(R.id.actionTitle);
    }
}
