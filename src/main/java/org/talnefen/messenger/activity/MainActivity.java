/*
 * Routes each start of the app to the right screen. onCreate reads the migration and account flags
 * from AppSettings through Koin, sets the theme and registration colors, paints a circled
 * background once layout is done, and passes a browsable confirmation link to
 * EmailConfirmationChecker. It then takes exactly one branch: onboarding, sign-up, handing the
 * intent over while the app is locked, or a session check that either hands the intent to
 * NotificationLauncher or locks the app again. The EventBus subscription lasts from onCreate until
 * onStop and is restored in each onStart. Each keystore error event is logged to Crashlytics and
 * locks the app.
 */
package org.talnefen.messenger.activity;

import org.talnefen.messenger.R;
import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.event.KeystoreErrorEvent;
import app.core.types.ThemeMode;
import app.ui.connection.EmailConfirmationChecker;
import app.main.signup.SignUpModeOneClickListener;
import app.main.signup.SignUpModeTwoClickListener;
import app.nav.intents.ActivityHost;
import app.nav.intents.NotificationLauncher;
import app.security.reauth.ReenterPasswordLauncher;
import app.session.SessionCleaner;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;
import app.ui.BaseActivity;
import app.client.intro.callback.IntroCallback;
import app.di.KoinHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;

import java.util.Set;

import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class MainActivity extends BaseActivity implements ActivityHost, KoinComponent {
	/**
	 * Attached to the login text in the sign-up branch of onCreate.
	 */
	public View.OnClickListener authClickListener = new SignUpModeOneClickListener(this);
	public static final int defaultMode = 0;
	/**
	 * Attached to the register text in the same sign-up branch.
	 */
	public final View.OnClickListener registerClickListener = new SignUpModeTwoClickListener(this);
	/**
	 * Shared by the locked branch and the valid-session branch of onCreate to process the
	 * launching intent.
	 */
	public final NotificationLauncher launchHandler = new NotificationLauncher(this);

	/** What the intro flow is started with: it opens the sign-up screen from this activity. */
	public static final class SignUpLauncher implements IntroCallback {
		/**
		 * Host used to open sign-up. It is held past this activity's lifetime, because onCreate
		 * calls finish right after starting the intro.
		 */
		public final AppCompatActivity activity;

		public SignUpLauncher(AppCompatActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Pairs an enter animation that stays in place with a slide-down exit. It takes effect only
	 * when called right after starting or finishing an activity.
	 */
	public final void setTransitionAnimation() {
		overridePendingTransition(R.anim.no_translation_anim_duration_equal_to_slide_in_anim, R.anim.slide_down_reverse);
	}

	// Locks the app and asks for the password again when it is currently unlocked.
	public final void lockAndReenterPassword() {
		ReenterPasswordLauncher reenterPasswordLauncher = new ReenterPasswordLauncher();
		// The check stops a repeated call, such as a second keystore event, from locking an app
		// that is already locked and opening another password screen.
		if (reenterPasswordLauncher.isUnlocked()) {
			reenterPasswordLauncher.lockApp(false, false);
			reenterPasswordLauncher.openReenterPassword(this, true);
		}
	}

	/**
	 * Resolves through the global Koin instance. Every AppSettings and ThemeResolver lookup in
	 * this class goes through it.
	 */
	@Override
	public Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Firebase performance trace covering all of onCreate. It is stopped at the end, which
		// every branch reaches.
		Trace trace = com.google.firebase.perf.FirebasePerformance.startTrace("mainActivityOnCreate");
		// The flags are read once up front. Later checks use these local copies even after
		// setNeedsMigration(false) changes the stored value.
		boolean needsMigration = ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).needsMigration();
		boolean isMigrated = ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isMigrated();
		boolean hasAccount = ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).hasAccount();
		// Clearing the stored flag here means a later launch skips this block. This launch still
		// reaches the sign-up branch below, because the local copy keeps the old value.
		if (needsMigration && !isMigrated) {
			((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setNeedsMigration(false);
			ThemeMode sharedTheme = ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getTheme(false, false);
			Intrinsics.checkNotNullExpressionValue(sharedTheme, "get<SharedPreferenceService>().sharedGetCurrentTheme(false, false)");
			KoinHolder.applyTheme(this, sharedTheme);
		}
		Window window = getWindow();
		window.setNavigationBarColor(getResources().getColor(R.color.registration_background));
		window.setStatusBarColor(getResources().getColor(R.color.registration_background));
		// super.onCreate runs after the theme and window colors are set, so the activity starts
		// with them already in place.
		super.onCreate(bundle);
		// The check is needed because EventBus throws when the same subscriber registers twice.
		// onStart repeats it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.activity_main);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_screen_root);
		// Runs after the first layout pass, when the root's real height is known.
		linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Paints the background with a large circle once the root view has been laid out.
			@Override
			public void onGlobalLayout() {
				int screenWidth = MainActivity.this.getResources().getDisplayMetrics().widthPixels;
				// Falls back to the display height while the root still reports 0, because a
				// bitmap cannot be created with a zero height.
				int rootHeight = ((LinearLayout) MainActivity.this.findViewById(R.id.main_screen_root)).getHeight() > 0
						? ((LinearLayout) MainActivity.this.findViewById(R.id.main_screen_root)).getHeight()
						: MainActivity.this.getResources().getDisplayMetrics().heightPixels;
				Resources resources = MainActivity.this.getResources();
				Intrinsics.checkNotNullExpressionValue(resources, "resources");
				View rootView = (LinearLayout) MainActivity.this.findViewById(R.id.main_screen_root);
				Intrinsics.checkNotNullExpressionValue(rootView, "main_screen_root");
				// Example: a screen 1080 px wide with a root 2000 px tall puts the circle center
				// at (874.8, 1340) with a radius of 918, so the circle spills past the right and
				// bottom edges.
				float centerX = screenWidth * 0.81F;
				float centerY = rootHeight * 0.67F;
				Intrinsics.checkNotNullParameter(resources, "resources");
				Intrinsics.checkNotNullParameter(rootView, "registration_root");
				int bitmapWidth = resources.getDisplayMetrics().widthPixels;
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth,
						rootView.getHeight() > 0 ? rootView.getHeight() : resources.getDisplayMetrics().heightPixels,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(resources.getColor(R.color.registration_background));
				Paint paint = new Paint(1);
				paint.setColor(resources.getColor(R.color.registration_circle));
				canvas.drawCircle(centerX, centerY, bitmapWidth * 0.85F, paint);
				BitmapDrawable background = new BitmapDrawable(resources, bitmap);
				background.setGravity(48);
				// After setting the background, the listener removes itself, so the bitmap is
				// built on the first layout only.
				rootView.setBackground(background);
				((LinearLayout) MainActivity.this.findViewById(R.id.main_screen_root)).getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
			}
		});
		// Only a VIEW intent that also has the BROWSABLE category is treated as a confirmation
		// link. A null category set counts as no match.
		if (Intrinsics.areEqual(getIntent().getAction(), "android.intent.action.VIEW")) {
			Set<String> categories = getIntent().getCategories();
			if (Intrinsics.areEqual(categories == null ? null : Boolean.valueOf(categories.contains("android.intent.category.BROWSABLE")), Boolean.TRUE)) {
				Uri data = getIntent().getData();
				String uri = data == null ? null : data.toString();
				if (uri != null) {
					EmailConfirmationChecker confirmationChecker = EmailConfirmationChecker.INSTANCE;
					Intrinsics.checkNotNullParameter(uri, "dataString");
					// If the link lacks the marker, split returns a single piece and get(1)
					// throws; the catch reports this to Crashlytics instead of crashing. Example:
					// a link ending in confirm?code=42 sends "42".
					try {
						// the confirmation code follows "confirm?code=" in the link
						confirmationChecker.sendConfirmationRequest(StringsKt.split(uri, new String[]{"confirm?code="}, false, 0).get(1));
					} catch (Exception exception) {
						Intrinsics.checkNotNullParameter("confirm_email", "eventName");
						Intrinsics.checkNotNullParameter(exception, "exception");
						FirebaseCrashlytics crashlytics = null;
						// Getting the Crashlytics instance and recording the exception are each
						// wrapped, so a failure in reporting cannot escape onCreate.
						try {
							crashlytics = FirebaseCrashlytics.getInstance();
						} catch (Throwable ignored) {
						}
						if (crashlytics != null) {
							try {
								crashlytics.recordException(exception);
							} catch (Throwable ignored) {
							}
						}
					}
				}
			}
		}
		// The branches exclude each other and are checked in this order: onboarding, then a
		// missing account or migration, then a locked app, then the session check.
		if (KoinHolder.getPlaybackController(this).isOnboardingRequired()) {
			KoinHolder.getPlaybackController(this).start(new SignUpLauncher(this));
			finish();
		} else if (needsMigration || !hasAccount) {
			// Uses the local copies from the top, so this still sees the migration after the
			// stored flag was cleared earlier.
			if (needsMigration && !isMigrated) {
				((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).deletePrefsFiles("APP_SETTINGS", "PRIVATE_SETTINGS", "HISTORY");
			}
			AppSettings appSettings = (AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
			String packageName = getPackageName();
			// Looks the string resource up by name. Its text must be a decimal integer, or
			// parseInt throws NumberFormatException and onCreate fails.
			String string = getString(getResources().getIdentifier("languageId", "string", packageName));
			Intrinsics.checkNotNullExpressionValue(string, "getString(resId)");
			appSettings.setLanguageId(Integer.parseInt(string));
			SessionCleaner.INSTANCE.cleanup();
			((TextView) findViewById(R.id.txv_main_text)).setText(((ThemeResolver) this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("mobileTextMain"));
			((TextView) findViewById(R.id.txv_main_login)).setText(((ThemeResolver) this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("authorization"));
			((TextView) findViewById(R.id.txv_main_register)).setText(((ThemeResolver) this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("register"));
			((TextView) findViewById(R.id.txv_main_login)).setOnClickListener(this.authClickListener);
			((TextView) findViewById(R.id.txv_main_register)).setOnClickListener(this.registerClickListener);
			Intrinsics.checkNotNullParameter(this, "context");
			// Mode 4 is passed under the sign-up screen's EXTRA_MODE key, and this activity
			// finishes right after starting it.
			Intent putExtra = new Intent(this, NewSignUpView.class).putExtra("org.talnefen.messenger.activity.signup.EXTRA_MODE", 4);
			Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(context, NewSignUpView::class.java)\n                    .putExtra(EXTRA_MODE, mode)");
			startActivity(putExtra);
			finish();
		} else if (KoinHolder.getAppSettings(this).isLocked()) {
			NotificationLauncher notificationLauncher = this.launchHandler;
			Intent intent = getIntent();
			Intrinsics.checkNotNullExpressionValue(intent, "intent");
			// Passes true in the locked case, while the unlocked path below passes false.
			notificationLauncher.handleIntent(intent, true);
		} else {
			App.Companion companion = App.COMPANION;
			App.isInForeground = false;
			App.isSecureViewShown = false;
			String savedPhone = ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getPassword();
			// The stored password is passed to the session check. On failure, the block below
			// marks the session inactive and clears the session, tokens and auth state.
			boolean isSessionValid = ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isSessionValid(savedPhone);
			if (!isSessionValid) {
				((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setSessionActive(false);
				((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).clearSession();
				((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).clearTokens();
				((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).resetAuth();
				// Copies the user id from settings into the message store after the session data
				// is cleared.
				KoinHolder.getMessageStore(this).setUserId(KoinHolder.getAppSettings(this).getUserId());
			}
			// If the session check fails, the intent is not handled, and the app is re-locked
			// through lockAndReenterPassword instead.
			if (isSessionValid) {
				App.isEventSubscribed = true;
				NotificationLauncher notificationLauncher = this.launchHandler;
				Intent intent = getIntent();
				Intrinsics.checkNotNullExpressionValue(intent, "intent");
				notificationLauncher.handleIntent(intent, false);
			} else {
				lockAndReenterPassword();
			}
		}
		App.Companion companion2 = App.COMPANION;
		// Cleared on every branch of onCreate.
		App.isFirstLaunch = false;
		trace.stop();
	}

	@Override
	public void onDestroy() {
		// Matches the registration made in onCreate and onStart.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers again after onStop dropped the subscription. The check skips it when onStart
		// follows onCreate, which has already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Records a generic keystore exception to Crashlytics, then locks the app so the password must
	 * be entered again.
	 */
	@Subscribe
	public final void onNewMessage(KeystoreErrorEvent keystoreErrorEvent) {
		Intrinsics.checkNotNullParameter(keystoreErrorEvent, "e");
		RuntimeException exception = new RuntimeException("keystore exception");
		Intrinsics.checkNotNullParameter("keystore", "eventName");
		Intrinsics.checkNotNullParameter(exception, "exception");
		FirebaseCrashlytics crashlytics = null;
		try {
			crashlytics = FirebaseCrashlytics.getInstance();
		} catch (Throwable ignored) {
		}
		if (crashlytics != null) {
			try {
				crashlytics.recordException(exception);
			} catch (Throwable ignored) {
			}
		}
		lockAndReenterPassword();
	}

	@Override
	public void onStop() {
		// The subscription is dropped while the activity is stopped, so keystore events posted
		// then are not delivered here.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
