/*
 * Runs the sign-up, login and recovery screens, with an optional intro video played before the
 * form appears. onCreate sets the layout and then builds lazy helpers around registration_root,
 * and these helpers share one FormStateMonitor (signUpState) holding the mode, animation, enabled
 * and loading flags. A SignUpPresenter gets that same monitor, the field checker and the loading
 * controller. The intro's outcome arrives through onFinished or onFailed, which either opens the
 * app for an authorized user or reveals the form. Each submit method sets isLoading before its
 * network check and clearBusy resets it, while onBackPressed animates between modes and is ignored
 * while animating or loading.
 */
package org.talnefen.messenger.activity.signup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import app.activity.ActivityCallback
import client.core.app.clicks.setSafeOnClickListener
import app.session.SessionCleaner
import app.dialog.DialogBuilder
import app.input.spacecheck.hint.NicknameSpaceCorrector
import app.input.spacecheck.fix.SpaceStrippingFilter
import app.insets.BaseInsetsHandler
import app.insets.FocusInsetsHandler
import app.insets.animator.KeyboardScrollAnimator
import app.signup.LayoutReadyListener
import app.signup.FinishAfterSignUp
import app.signup.SignUpStepRunnableA
import app.signup.SignUpStepRunnableC
import app.signup.SignUpStepRunnableB
import app.signup.ScrollOnFocusListener
import app.signup.SignUpBackgroundAction
import app.signup.SignUpCheckListener
import app.signup.PasswordVisibilityListener
import app.signup.SignUpHost
import app.signup.SignUpPositionAction
import app.signup.SignUpPresenter
import app.signup.IntroSkipClickListener
import app.registration.ui.TabSwitcher
import app.registration.ui.ChatInfoListener
import app.registration.ui.SignUpViewHolder
import app.registration.ui.FormStepAction
import app.registration.ui.RegistrationBackground
import app.registration.ui.LayoutResetAnimatorListener
import app.registration.ui.HideLauncherCardListener
import app.registration.ui.NavigationCallbacks
import app.registration.ui.NoOpAction
import app.registration.ui.ResourceProvider
import app.registration.ui.LoadingFormController
import app.registration.ui.SignUpFormView
import app.registration.ui.SignUpFormView2
import app.registration.ui.FormStateMonitor
import app.security.BaseSecureActivity
import app.security.NoLockCondition
import app.security.StartActivityAction
import app.settings2.AppSettings
import app.theme.api.ThemeResolver
import app.intro.state.PlayerState
import app.intro.state.StateListener
import app.intro.view.IntroPresenter
import client.shared.ui.text.span.links.addLink
import org.talnefen.messenger.R
import org.talnefen.messenger.activity.MainActivity
import org.talnefen.messenger.activity.navigation.NavigationView
import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView
import org.talnefen.messenger.activity.secure.SecureView
import org.talnefen.messenger.app.App
import com.devbrackets.android.exomedia.ui.widget.VideoView
import org.koin.android.ext.android.get

class NewSignUpView : BaseSecureActivity(), SignUpHost, ActivityCallback, IntroPresenter.IntroHost, StateListener, ResourceProvider, NavigationCallbacks, ChatInfoListener {

    /**
     * Set to true only when the intro video starts. While true, onBackPressed skips the
     * mode-switching branch and goes straight to the default back handling.
     */
    private var isVideoPlaying = false

    /**
     * Nullable because onDestroy clears it. Every later use goes through ?., so callbacks that
     * arrive after destruction do nothing.
     */
    @JvmField var presenter: SignUpPresenter? = null

    /**
     * Assigned in onCreate. onDestroy and resolveInitialScreen check isInitialized before
     * releasing its video view, so they are harmless if onCreate never got this far.
     */
    lateinit var runManager: IntroPresenter

    /**
     * One instance is shared by formController, authHelper and the presenter, so a mode or flag
     * change made by any of them is seen by all, including onBackPressed and the submit guards.
     */
    private val signUpState = FormStateMonitor()

    /**
     * Like the other view-backed lazies, this must first be read after setContentView, because it
     * looks up registration_root when created. In onCreate the first such read is
     * authController.applyBackground().
     */
    val fieldValidator: SignUpFormView by lazy {
        SignUpFormView(findViewById<RelativeLayout>(R.id.registration_root))
    }

    val authController: RegistrationBackground by lazy {
        RegistrationBackground(findViewById<RelativeLayout>(R.id.registration_root), this)
    }

    /**
     * Creating this also forces authHelper and authController into being. It is read only by
     * finishCongratulation.
     */
    private val transitionController: SignUpViewHolder by lazy {
        SignUpViewHolder(
            findViewById<RelativeLayout>(R.id.registration_root),
            this,
            authHelper,
            authController
        )
    }

    private val formController: SignUpFormView2 by lazy {
        SignUpFormView2(
            findViewById<RelativeLayout>(R.id.registration_root),
            signUpState,
            fieldValidator,
            this,
            this,
            this
        )
    }

    /**
     * Shares signUpState and authController with the other helpers. submitLogin calls its
     * showProgress once a login request is sent.
     */
    val authHelper: LoadingFormController by lazy {
        LoadingFormController(
            this,
            signUpState,
            authController,
            this,
            findViewById<RelativeLayout>(R.id.registration_root)
        )
    }

    @JvmField val insetsListener = KeyboardScrollAnimator()

    /**
     * LazyThreadSafetyMode.NONE skips synchronization. It is read only on the main thread, in
     * onCreate.
     */
    private val insetsHandler: BaseInsetsHandler by lazy(LazyThreadSafetyMode.NONE) {
        FocusInsetsHandler(window, insetsListener, R.id.popupSignContainer)
    }

    /**
     * The bar colors and lightStatusBar are set before super.onCreate, and setupSystemBars runs
     * after it with that same lightStatusBar value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        logDebug("onCreate")
        lightStatusBar = false
        window.navigationBarColor = getAppResources().getColor(R.color.gray_F5)
        window.statusBarColor = getAppResources().getColor(R.color.gray_F5)
        super.onCreate(savedInstanceState)
        setupSystemBars(
            false,
            lightStatusBar
        )
        // Must come before any lazy helper is touched, since each of them calls findViewById on
        // registration_root.
        setContentView(R.layout.activity_signup_animator_)

        authController.applyBackground()

        // The same extra is read twice with a default of MODE_SIGN_UP (2). initialMode keeps the
        // starting mode, while state is later changed by back presses and the form.
        val mode = intent.getIntExtra(EXTRA_MODE, MODE_SIGN_UP)
        signUpState.initialMode = intent.getIntExtra(EXTRA_MODE, MODE_SIGN_UP)
        logDebug("onCreate mode = $mode")

        // Building the presenter forces the fieldValidator and authHelper lazies.
        presenter = SignUpPresenter(this, signUpState, fieldValidator, authHelper)

        signUpState.state = mode
        val actionMoveTextFields = SignUpPositionAction(mode, this)
        val treeObserver = findViewById<RelativeLayout>(R.id.registration_root).viewTreeObserver

        // The position action runs from a global layout callback, so field positions are computed
        // only after the root has been measured.
        treeObserver.addOnGlobalLayoutListener(LayoutReadyListener(actionMoveTextFields, this))
        findViewById<AppCompatTextView>(R.id.interactive_button_skip).setOnClickListener(
            IntroSkipClickListener(this)
        )

        runManager = IntroPresenter(this, this)

        // "== true" turns a null signUpApi into "no intro".
        val showIntro = presenter?.signUpApi?.isIntroNeeded() == true
        // With the intro, the background action is not registered here, because onFinished or
        // resolveInitialScreen draws the background and reveals the form once the video ends.
        if (showIntro) {
            isVideoPlaying = true
            runManager.log("Start")
            runManager.playVideoFile("pres1.mp4")
            getVideoView().visibility = View.VISIBLE
            runManager.state = PlayerState.Playing.INSTANCE
        } else {
            val actionBackground = SignUpBackgroundAction(mode, this)
            val treeObserverBg = findViewById<RelativeLayout>(R.id.registration_root).viewTreeObserver
            treeObserverBg.addOnGlobalLayoutListener(LayoutReadyListener(actionBackground, this))
        }

        // The resource name "languageId" is looked up at run time. If it is absent, getIdentifier
        // returns 0 and getString throws Resources.NotFoundException. If its text is not an
        // integer, parseInt throws NumberFormatException.
        get<AppSettings>().setLanguageId(Integer.parseInt(getString(getAppResources().getIdentifier("languageId", "string", packageName))))

        SessionCleaner.INSTANCE.cleanup()
        // These four texts come from ThemeResolver keys, while the labels below come from
        // loadString.
        findViewById<TextView>(R.id.serviceMainText).text = get<ThemeResolver>().getString("mobileTitleMain")
        findViewById<TextView>(R.id.actionSub).text = get<ThemeResolver>().getString("mobileTextMain")
        findViewById<TextView>(R.id.testId).text = get<ThemeResolver>().getString("authorization")
        findViewById<TextView>(R.id.actionTitle).text = get<ThemeResolver>().getString("register")
        findViewById<AppCompatTextView>(R.id.signUpTitle).text = loadString("register_title")
        // Uniform autosizing scales the title text to fit its view.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            findViewById(R.id.signUpTitle),
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        findViewById<AppCompatTextView>(R.id.signUpNicknameTitle).text = loadString("auth_username")
        findViewById<AppCompatEditText>(R.id.editUsernameSignup).hint = loadString("auth_your_nickname")
        findViewById<AppCompatTextView>(R.id.signUpLoginTitle).text = loadString("auth_email")
        findViewById<AppCompatEditText>(R.id.editUserMailSignup).hint = loadString("auth_your_email")
        findViewById<AppCompatTextView>(R.id.signUpPasswordTitle).text = loadString("auth_password")
        findViewById<AppCompatEditText>(R.id.editUserPasswordSignup).hint = loadString("auth_your_password")
        findViewById<AppCompatTextView>(R.id.interactive_button_skip).text = loadString("skip")
        findViewById<AppCompatTextView>(R.id.interactive_button_dealing).text = loadString("figure_out")
        findViewById<TextView>(R.id.signUpOkButton).text = loadString("auth_next")
        findViewById<AppCompatCheckBox>(R.id.signUpConfidenceCheckBox).setOnCheckedChangeListener(
            checkedListener
        )

        val signUpTextTitle = findViewById<AppCompatTextView>(R.id.signUpTextTitle)
        // LinkMovementMethod is needed so that taps on the link spans added below are delivered to
        // them.
        signUpTextTitle.movementMethod = LinkMovementMethod.getInstance()
        // Built-in texts are used when the translations have no such keys
        val konfidenziales = loadString("signup_key_confidence") ?: "конфиденциальности"
        val  isPolicyPolicy = loadString("signup_key_usage") ?: "использования"
        val text = "${loadString("signup_key_i_agree")} $konfidenziales ${loadString("and")} $isPolicyPolicy"
        val termsSpan = SpannableString(text)
        // The same strings used to build text are passed to addLink, so each link covers the words
        // actually shown.
        termsSpan.addLink(this, konfidenziales, "https://messenger.example/confidentiality")
        termsSpan.addLink(this, isPolicyPolicy, "https://messenger.example/privacy_policy")
        signUpTextTitle.text = termsSpan


        // The watcher and listener properties are declared at the end of the class but are
        // initialized at construction, before onCreate runs, so they are non-null here.
        findViewById<AppCompatEditText>(R.id.editUsernameSignup).addTextChangedListener(
            usernameWatcher
        )
        findViewById<AppCompatEditText>(R.id.editUserMailSignup).addTextChangedListener(emailWatcher)
        findViewById<AppCompatEditText>(R.id.editUserPasswordSignup).addTextChangedListener(
            passwordWatcher
        )
        findViewById<ImageView>(R.id.clearButton).setOnClickListener(iconClickListener)



        // Inside this block, names resolve against formController first, so stateMonitor is that
        // controller's monitor.
        with(formController) {

            val cmd = stateMonitor.initialMode

            // When the intro plays, the form is only prepared in sign-up layout with errors
            // cleared. Nothing is revealed here, because the end of the intro reveals it.
            if (showIntro) {
                resetToggleTexts()
                applySignUpLayout()
                errorToggle.clear()
            } else {
                when (cmd) {
                    // Login start: the toggle buttons and title get login texts and the restore
                    // button is shown fully opaque. In every other mode the restore button is
                    // hidden.
                    MODE_LOGIN -> {
                        toggleModeButton.text = getLocalizedString("auth_toSignUp")
                        toggleRestoreButton.text = getLocalizedString("auth_toRestorePass")
                        titleView.text = getLocalizedString("login_title")
                        switchToLogin(false)
                        errorToggle.showGeneralError("_")
                        errorToggle.showUsernameError("_")
                        errorToggle.showPasswordError("_")
                        errorToggle.showGeneralError("_")
                        toggleRestoreButton.visibility = View.VISIBLE
                        toggleRestoreButton.alpha = 1f
                    }
                    else -> {
                        resetToggleTexts()
                        applySignUpLayout()
                        toggleRestoreButton.visibility = View.GONE
                    }
                }
                // Made visible before animateBackgroundOut so the step has something to reveal. The delay is 1
                // ms.
                formLayout.visibility = View.VISIBLE
                animateBackgroundOut(1L, FormStepAction(this))
            }

            // Both toggles go through setSafeOnClickListener, unlike the welcome buttons below,
            // which use plain listeners.
            toggleModeButton.setSafeOnClickListener(toggleModeListener)
            toggleRestoreButton.setSafeOnClickListener(restoreClickListener)

            // Mode 4 starts on the screen with the login and registration buttons
            if (cmd == 4) {
                // This overrides whatever the branch above did to formLayout: the form is hidden
                // and transparent, and the welcome layout is shown instead.
                welcomeLayout.visibility = View.VISIBLE
                formLayout.visibility = View.GONE
                formLayout.alpha = 0f
                errorToggle.clear()
                txvLogin.setOnClickListener(loginClickListener)
                txvRegistration.setOnClickListener(registrationClickListener)
                buttonsAnimator = TabSwitcher(txvLogin, txvRegistration)
            }

        }

        findViewById<TextView>(R.id.linkTerms).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.linkPolicy).apply {
            // linkPolicy takes linkTerms' flags, which already include the underline bit, and adds
            // the underline bit again, so both links end up underlined.
            paintFlags = this@NewSignUpView.findViewById<TextView>(R.id.linkTerms).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // All three fields share one ScrollOnFocusListener.
        findViewById<AppCompatEditText>(R.id.editUsernameSignup).onFocusChangeListener = focusListener
        findViewById<AppCompatEditText>(R.id.editUserMailSignup).onFocusChangeListener = focusListener
        findViewById<AppCompatEditText>(R.id.editUserPasswordSignup).onFocusChangeListener = focusListener


        // Assigning filters replaces any input filters set earlier on the field. Each field gets
        // its own SpaceStrippingFilter around a NicknameSpaceCorrector, with its own number (1, 2,
        // 3) and its own restricted-message view.
        findViewById<AppCompatEditText>(R.id.editUsernameSignup).filters = arrayOf(
            SpaceStrippingFilter(
                NicknameSpaceCorrector(
                    findViewById<AppCompatEditText>(R.id.editUsernameSignup),
                    1,
                    findViewById<AppCompatEditText>(R.id.editUsernameSignup),
                    findViewById<TextView>(R.id.restrictedMessageNickname),
                    null, null
                )
            )
        )
        findViewById<AppCompatEditText>(R.id.editUserMailSignup).filters = arrayOf(
            SpaceStrippingFilter(
                NicknameSpaceCorrector(
                    findViewById<AppCompatEditText>(R.id.editUserMailSignup),
                    2,
                    findViewById<AppCompatEditText>(R.id.editUserMailSignup),
                    findViewById<TextView>(R.id.restrictedMessageLogin),
                    null, null
                )
            )
        )
        findViewById<AppCompatEditText>(R.id.editUserPasswordSignup).filters = arrayOf(
            SpaceStrippingFilter(
                NicknameSpaceCorrector(
                    findViewById<AppCompatEditText>(R.id.editUserPasswordSignup),
                    3,
                    findViewById<AppCompatEditText>(R.id.editUserPasswordSignup),
                    findViewById<TextView>(R.id.restrictedMessagePassword),
                    null, null
                )
            )
        )


        // The password starts masked. passwordWatcher tests whether this transformation is null to
        // choose the eye icon.
        findViewById<AppCompatEditText>(R.id.editUserPasswordSignup).transformationMethod =
            PasswordTransformationMethod()

        // Insets go to FocusInsetsHandler, which uses popupSignContainer and KeyboardScrollAnimator to
        // keep the focused field in view.
        insetsHandler.apply {
            // The window's insets are routed to FocusInsetsHandler through the listener it
            // creates.
            window.decorView.setOnApplyWindowInsetsListener(createInsetsListener())
        }

    }


    /**
     * The presenter is cleared before the player is released, so callbacks arriving during
     * teardown find null and do nothing. Any Throwable from the release is swallowed.
     */
    override fun onDestroy() {
        presenter = null
        if (::runManager.isInitialized) {
            try {
                runManager.videoView.release()
            } catch (e: Throwable) {
            }
        }
        super.onDestroy()
    }

    /**
     * The presenter is told before the superclass on both start and stop.
     */
    override fun onStart() {
        presenter?.onStart()
        super.onStart()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    private fun logDebug(s: String) {
        // Writes to standard output with a fixed prefix, not to the Android log.
        println("MAIN_ACT $s")
    }

    override fun onResume() {
        logDebug("onResume mode = ${intent.getIntExtra(EXTRA_MODE, MODE_SIGN_UP)}")
        // The keyboard is hidden on both resume and pause, so it never stays open across a pause.
        hideFieldKeyboards()
        super.onResume()
    }

    override fun onPause() {
        hideFieldKeyboards()
        super.onPause()
    }

    /**
     * Only the home item triggers anything: it runs FinishAfterSignUp on the UI thread. The method
     * returns true for every item, so none of them reaches the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            presenter?.let {
                it.view.runOnUiThread(FinishAfterSignUp(it))
            }
        }
        return true
    }

    /**
     * Outcomes: from state 3, back animates to login mode. From state 4, or while isVideoPlaying
     * is set, the default back runs. From any other state, the welcome layout fades in over 500 ms
     * while the form fades out.
     */
    override fun onBackPressed() {
        // Back is ignored while a form animation runs or a request is in flight. isLoading is cleared
        // by clearBusy.
        if (!signUpState.isAnimating && !signUpState.isLoading) {
            presenter?.refreshScreen()
            if (!isVideoPlaying) {
                val currentMode = signUpState.state
                if (currentMode == 3) {
                    signUpState.state = MODE_LOGIN
                    with(formController) {
                        stateMonitor.isEnabled = false
                        animateLoginMode(false, 500L)
                    }
                } else if (currentMode != 4) {
                    with(formController) {
                        val previousMode = stateMonitor.state
                        // The layout offset is 0 unless leaving login mode, where it is -savedFormHeight.
                        // Example: with savedFormHeight = 120 the reset offset is -120.
                        val r = if (previousMode != MODE_LOGIN) 0 else -savedFormHeight
                        // The state moves to 4 before the animation starts, so a later back press
                        // takes the default branch. isAnimating is set here so that further
                        // presses are ignored while it stays set.
                        stateMonitor.state = 4
                        errorToggle.clear()
                        txvLogin.setOnClickListener(loginClickListener)
                        txvRegistration.setOnClickListener(registrationClickListener)
                        stateMonitor.isAnimating = true
                        welcomeLayout.alpha = 0f
                        welcomeLayout.visibility = View.VISIBLE
                        val animator =
                            ObjectAnimator.ofFloat(welcomeLayout, View.ALPHA, 1f)
                        val formAlphaAnim =
                            ObjectAnimator.ofFloat(formLayout, View.ALPHA, 0f)
                        formAlphaAnim.addListener(HideLauncherCardListener(this))
                        val set = AnimatorSet()
                        set.duration = 500
                        set.playTogether(animator, formAlphaAnim)
                        // LayoutResetAnimatorListener receives the offset r computed above.
                        set.addListener(LayoutResetAnimatorListener(this, r))
                        set.start()
                        // The background is expanded only when leaving state 3 or login mode.
                        if (previousMode == 3 || previousMode == MODE_LOGIN) {
                            expandBackground(0.81f, 0.67f)
                        }
                    }
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * This is the one place shown here that clears isLoading. It reopens the submit guards and
     * back handling.
     */
    override fun clearBusy() {
        signUpState.isLoading = false
    }

    override fun getPasswordText(): String {
        return findViewById<AppCompatEditText>(R.id.editUserPasswordSignup).text.toString()
    }

    override fun getEmailText(): String {
        return findViewById<AppCompatEditText>(R.id.editUserMailSignup).text.toString().trim { it <= ' ' }
    }

    override fun getUsernameText(): String {
        return findViewById<AppCompatEditText>(R.id.editUsernameSignup).text.toString().trim { it <= ' ' }
    }

    /**
     * The slide transition is set both before and after the guarded start of the PIN screen.
     */
    override fun openPinScreen() {
        val intent = SecureView.createIntent(this)
        overridePendingTransition(R.anim.animeslidein, R.anim.animeslideout)
        navigationGuard.guardNavigation(this, NoLockCondition.INSTANCE, StartActivityAction(this, intent))
        overridePendingTransition(R.anim.animeslidein, R.anim.animeslideout)
    }

    /**
     * This calls super.finish directly, bypassing the override below, so no slide animation is
     * applied. Zero transitions are set on both sides.
     */
    override fun finishWithoutAnimation() {
        overridePendingTransition(0, 0)
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * The slide-out transition is applied after super.finish. openMainActivity also goes through
     * this override.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.animeslideright, R.anim.animeslideleft)
    }

    override fun getViewContext(): Context = this

    /**
     * If the guard is locked, the call returns early. Otherwise type is passed under the
     * "TYPE_EXTRA" key.
     */
    override fun openPrivateKeySettings(type: Int) {
        if (navigationGuard.isLocked()) return
        val intent = Intent(this, PrivateKeySettingsView::class.java)
        intent.putExtra("TYPE_EXTRA", type)
        navigationGuard.guardNavigation(this, NoLockCondition.INSTANCE, StartActivityAction(this, intent))
    }

    /**
     * The color is resolved through resolveColor, not taken straight from resources.
     */
    override fun getThemeColor(id: Int): Int {
        return resolveColor(id)
    }

    override fun getAppResources(): Resources {
        return resources
    }

    /**
     * The skip button serves as the intro view, and it is hidden together with the video when the
     * intro ends.
     */
    override fun getIntroView(): View {
        return findViewById<AppCompatTextView>(R.id.interactive_button_skip)
    }

    /**
     * Intents received here are started only through the navigation guard.
     */
    override fun onIntentReceived(intent: Intent) {
        navigationGuard.guardNavigation(this, NoLockCondition.INSTANCE, StartActivityAction(this, intent))
    }

    override fun getVideoView(): VideoView {
        return findViewById(R.id.interactive_video_view)
    }

    /**
     * If the user is authorized, sign-up is completed and openApp(0) runs on the presenter view's
     * UI thread. Otherwise the first launch is marked done, the background is drawn and the form
     * is revealed after a 450 ms delay.
     */
    override fun onFinished() {
        if (get<AppSettings>().isAuthorized()) {
            getVideoView().visibility = View.GONE
            getIntroView().visibility = View.GONE
            presenter?.apply {
                signUpApi.completeSignUp()
                view.runOnUiThread { openApp(0) }
            }
        } else {
            presenter?.let { it.signUpApi.markFirstLaunchDone() }
            getVideoView().visibility = View.GONE
            getIntroView().visibility = View.GONE
            authController.drawBackground()
            formController.animateBackgroundOut(450L, NoOpAction.INSTANCE)
        }

    }

    /**
     * A failed intro goes to resolveInitialScreen, which also releases the player.
     */
    override fun onFailed() {
        resolveInitialScreen()
    }

    /**
     * The failure path: the player is released and the form is shown with no delay. The video view
     * is hidden here as in onFinished.
     */
    private fun resolveInitialScreen() {

        if (::runManager.isInitialized) {
            try {
                runManager.videoView.release()
            } catch (e: Throwable) {
            }
        }

        if (get<AppSettings>().isAuthorized()) {
            getVideoView().visibility = View.GONE
            getIntroView().visibility = View.GONE
            presenter?.apply {
                signUpApi.completeSignUp()
                view.runOnUiThread {
                    openApp(0)
                }
            }
        } else {
            presenter?.let { it.signUpApi.markFirstLaunchDone() }
            getVideoView().visibility = View.GONE
            getIntroView().visibility = View.GONE
            authController.drawBackground()
            formController.animateBackgroundOut(0L, NoOpAction.INSTANCE)
        }
    }


    /**
     * Validates only the email. On a valid form it enables sync and the session, then either
     * checks the email right away (pendingSubmit cleared) or connects first, leaving pendingSubmit
     * true. On an invalid form it clears busy and shows the wrongEmailSignUp error.
     */
    override fun submitRecovery() {
        // isLoading is set before the network check, so repeated taps are dropped until clearBusy
        // clears it.
        if (signUpState.isLoading) return

        hideFieldKeyboards()
        signUpState.isLoading = true

        // activeNetworkInfo may be null. The "== true" test treats that the same as being offline.
        val cm =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo

        if (activeNetwork?.isConnected == true) {
            fieldValidator.validateEmail()
            presenter?.apply {
                pendingSubmit = true
                try {
                    if (validateForm()) {
                        // Sync is switched on before enableSession() so the connection it sets up
                        // includes it.
                        App.isSyncEnabled = true
                        signUpApi.enableSession()
                        if (signUpApi.isConnected) {
                            pendingSubmit = false
                            checkEmailAvailability()
                        } else {
                            signUpApi.connect()
                        }
                    } else {
                        view.clearBusy()
                        errorToggle.showGeneralError(view.loadString("wrongEmailSignUp"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // When offline, isLoading stays set on this path and SignUpStepRunnableA is posted to
            // run after 500 ms. Handler() uses the calling thread's looper.
            Handler().postDelayed(
                SignUpStepRunnableA(this),
                500
            )
        }
    }

    /**
     * Runs all four field checks, including the agreement checkbox, then hands over to
     * attemptSignUp. Offline, SignUpStepRunnableB is posted after 500 ms.
     */
    override fun submitSignUp() {
        if (signUpState.isLoading) return

        hideFieldKeyboards()
        signUpState.isLoading = true

        val cm =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo

        if (activeNetwork?.isConnected == true) {
            fieldValidator.validateUsername()
            fieldValidator.validateEmail()
            fieldValidator.validatePassword()
            fieldValidator.validateAgreement()
            presenter?.apply {
                pendingSubmit = true

                view.hideFieldKeyboards()

                try {
                    attemptSignUp()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Handler().postDelayed(
                SignUpStepRunnableB(this),
                500
            )
        }
    }

    /**
     * Unlike submitRecovery, sync and the session are enabled here before validateForm runs. An
     * invalid form only clears busy and shows no general error.
     */
    override fun submitLogin() {
        if (signUpState.isLoading) return

        hideFieldKeyboards()
        signUpState.isLoading = true

        val cm =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo

        if (activeNetwork?.isConnected == true) {


            fieldValidator.validateEmail()
            fieldValidator.validatePassword()
            presenter?.apply {
                pendingSubmit = true
                try {
                    App.isSyncEnabled = true
                    signUpApi.enableSession()
                    view?.apply {
                        if (validateForm()) {
                            if (signUpApi.isConnected) {
                                // The email is sent trimmed and the password unchanged, as
                                // returned by getEmailText and getPasswordText.
                                loginPresenter.login(getEmailText(), getPasswordText())
                                pendingSubmit = false
                                authHelper.showProgress()
                            } else {
                                signUpApi.connect()
                            }
                        } else {
                            clearBusy()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // As in the other submits, the offline step is posted after 500 ms and isLoading stays
            // set.
            Handler().postDelayed(
                SignUpStepRunnableC(this),
                500
            )
        }
    }

    /**
     * onClose is handed to the dialog builder unchanged.
     */
    override fun showDialog(title: String?, text: String?, onClose: () -> Unit) {
        DialogBuilder.create(title, text, onClose).show()
    }

    override fun finishCongratulation(afterCongratulationFinishComplete: () -> Unit) {
        // The callback runs only after transitionController finishes hiding.
        transitionController.hide { afterCongratulationFinishComplete() }
    }

    override fun openNavigation() {
        val intent = Intent(this, NavigationView::class.java)
        overridePendingTransition(R.anim.animeslidein, R.anim.animeslideout)
        overridePendingTransition(R.anim.animeslidein, R.anim.animeslideout)
        navigationGuard.guardNavigation(this, NoLockCondition.INSTANCE, StartActivityAction(this, intent))
        overridePendingTransition(R.anim.animeslidein, R.anim.animeslideout)
    }

    /**
     * The main screen is started through the guard, then this screen finishes with the slide
     * transition and applyExitTransition runs.
     */
    override fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        navigationGuard.guardNavigation(this, NoLockCondition.INSTANCE, StartActivityAction(this, intent))
        finish()
        applyExitTransition()
    }

    /**
     * stateMonitor.isEnabled is cleared before animating. isReadyForBack reports this flag.
     */
    override fun returnToLogin(animated: Boolean) {
        with(formController) {
            stateMonitor.isEnabled = false
            animateLoginMode(animated, 500L)
        }
    }

    /**
     * Shows the localized text for messageKey as a short toast; no screen change happens here.
     */
    override fun navigateTo(messageKey: String) {
        showToast(loadString(messageKey), Toast.LENGTH_SHORT)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    override fun isNightMode(): Boolean {
        // Only the night bits of uiMode are compared, so other uiMode flags do not affect the
        // result.
        val state = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return state == Configuration.UI_MODE_NIGHT_YES
    }

    override fun isReadyForBack(): Boolean = signUpState.isEnabled

    override fun isSignUpEnabled(): Boolean {
        // Sign-up counts as enabled only while the agreement checkbox is checked.
        return findViewById<AppCompatCheckBox>(R.id.signUpConfidenceCheckBox).isChecked
    }

    override fun getContainerView(): View {
        // Returns the "figure_out" button as the container view.
        return findViewById<AppCompatTextView>(R.id.interactive_button_dealing)
    }

    /**
     * Hides the keyboard for the username, email and password fields (bindViews).
     */
    override fun hideFieldKeyboards() {
        bindViews(
            findViewById<AppCompatEditText>(R.id.editUsernameSignup),
            findViewById<AppCompatEditText>(R.id.editUserMailSignup),
            findViewById<AppCompatEditText>(R.id.editUserPasswordSignup)
        )
    }

    /**
     * Lookups are delegated to getString3.
     */
    override fun getLocalizedString(key: String): String = getString3(key)

    /**
     * Mode values: 1 is login and 2 is sign up. Modes 3 and 4 are compared as raw numbers in
     * onCreate and onBackPressed.
     */
    companion object {
        const val EXTRA_MODE = "org.talnefen.messenger.activity.signup.EXTRA_MODE"
        const val MODE_SIGN_UP = 2
        const val MODE_LOGIN = 1
        const val defaultMode = MODE_SIGN_UP
    }

    @JvmField val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Any edit in the three fields clears the presenter's pendingSubmit flag.
            presenter?.pendingSubmit = false
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The clear button is shown only while the password is non-empty.
            if (s.toString().isNotEmpty()) {
                findViewById<ImageView>(R.id.clearButton).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.clearButton).visibility = View.GONE
            }
            fieldValidator.validatePassword()

            // The icon follows the masking state: ic_zoom when there is no transformation (text
            // visible) and ic_off when it is masked.
            if (findViewById<AppCompatEditText>(R.id.editUserPasswordSignup).transformationMethod == null) {
                findViewById<ImageView>(R.id.clearButton).setImageResource(R.drawable.ic_zoom)
            } else {
                findViewById<ImageView>(R.id.clearButton).setImageResource(R.drawable.ic_off)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Re-validates the email on every change.
     */
    private val emailWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            presenter?.pendingSubmit = false
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            fieldValidator.validateEmail()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Re-validates the username on every change.
     */
    private val usernameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            presenter?.pendingSubmit = false
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            fieldValidator.validateUsername()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * The clear-button icon's clicks go to PasswordVisibilityListener, built with this activity.
     */
    private val iconClickListener = PasswordVisibilityListener(this)

    /**
     * Reacts to the agreement checkbox that isSignUpEnabled reads.
     */
    private val checkedListener = SignUpCheckListener(this)

    private val focusListener = ScrollOnFocusListener(this)

}
