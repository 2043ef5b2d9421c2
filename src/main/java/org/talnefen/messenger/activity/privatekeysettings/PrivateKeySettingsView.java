/*
 * Runs the private-key encryption settings screen in one of three modes taken from the TYPE_EXTRA
 * intent value. Mode 0 hides the offer panel and wires the generate, upload, export and replace
 * buttons. Modes 1 and 2 hide the key section and show an offer panel whose text and buttons
 * depend on the mode. The presenter and the click listeners are built with this activity as their
 * host, and the PrivateKeyHost methods here open a document creator, a file picker or the tutorial
 * through navigationGuard with request codes 17, 18 and 1337. Leaving the screen finishes it in
 * mode 0 and opens the main screen in the other modes.
 */
package org.talnefen.messenger.activity.privatekeysettings;

import org.talnefen.messenger.R;
import app.permission.MainThreadDispatcher;
import app.privatekey.PrivateKeyCancelListener;
import app.privatekey.PrivateKeyStatusUpdater;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

public final class PrivateKeySettingsView extends app.security.BaseActivity implements app.privatekey.PrivateKeyHost {

    /**
     * Built in onCreate; each use below checks for null.
     */
    public app.privatekey.PrivateKeySettingsPresenter presenter;
    /**
     * Set by showKeyGenerationProgress and dismissed in onKeyGenerationFinished; null until the
     * first progress dialog is shown.
     */
    public app.dialog.DialogHandle progressDialog;
    /**
     * Mode from TYPE_EXTRA, default 0. Any non-zero value turns off sliding and makes leaving the
     * screen open the main screen.
     */
    public int settingsType;

    /**
     * Attached to btnUpload in mode 0; its handler is a PrivateKeyGenerateListener.
     */
    public final android.view.View.OnClickListener uploadKeyListener =
            new app.privatekey.PrivateKeyGenerateListener(this);
    /**
     * Attached to btnBackup in mode 0.
     */
    public final android.view.View.OnClickListener exportKeyListener =
            new app.privatekey.PrivateKeyExportListener(this);
    /**
     * Attached to btnGenerate in mode 0 and to offer_generate in mode 2; its handler is a
     * PrivateKeyDeleteListener.
     */
    public final android.view.View.OnClickListener generateKeyListener =
            new app.privatekey.PrivateKeyDeleteListener(this);
    /**
     * Attached to btnReplace in mode 0 and to offer_import in mode 1.
     */
    public final android.view.View.OnClickListener replaceKeyListener =
            new app.privatekey.PrivateKeyBackupListener(this);
    /**
     * Attached to offer_later in modes 1 and 2.
     */
    public final android.view.View.OnClickListener backupKeyListener =
            new app.privatekey.PrivateKeyRefreshListener(this);
    /**
     * Attached to the how-to-get-key text, and only in mode 0.
     */
    public android.view.View.OnClickListener howToGetKeyListener =
            new app.privatekey.PrivateKeyTutorialListener(this);

    /**
     * MIME types accepted by openFilePicker, which hands the picker a copy made with Arrays.copyOf
     * rather than this shared static array.
     */
    public static final String[] PGP_MIME_TYPES = new String[]{
            "application/pgp-encrypted",
            "application/pgp-keys",
            "application/pgp-signature",
            "application/pgp",
            "text/pgp",
            "application/octet-stream"
    };

    @Override
    public void onCreate(android.os.Bundle bundle) {
        // Read before super.onCreate so that slideable is already false when super.onCreate and
        // applyTheme run.
        settingsType = getIntent().getIntExtra("TYPE_EXTRA", 0);
        if (settingsType != 0) {
            slideable = false;
        }
        super.onCreate(bundle);
        applyTheme(false, slideable);
        // The field is typed as PrivateKeySettingsPresenter but holds a KeyGenPresenter built with
        // this host.
        presenter = new app.privatekey.KeyGenPresenter(this);
        setContentView(org.talnefen.messenger.R.layout.screen_key_generation);
        applyWindowColors();
        app.core.KeyboardDismisser.install(this);
        app.ui.connection.ConnectionStatusManager.INSTANCE.registerBus();
        // Network monitoring started here is stopped in onDestroy.
        app.core.NetworkStateTracker.INSTANCE.startMonitoring(this);

        // Reads TYPE_EXTRA again instead of using settingsType; both use the same extra and
        // default, so they agree. Values other than 0, 1 and 2 match no case, which leaves the
        // texts and listeners unset.
        switch (getIntent().getIntExtra("TYPE_EXTRA", 0)) {
            // 8 is View.GONE, so the offer panel is hidden and only the key section's labels and
            // buttons are filled in.
            case 0:
                ((androidx.constraintlayout.widget.ConstraintLayout) findViewById(org.talnefen.messenger.R.id.pgp_key_content))
                        .setVisibility(8);
                ((android.widget.TextView) findViewById(R.id.key_status_title)).setText(getString3("key_status"));
                ((android.widget.TextView) findViewById(R.id.key_replacement_hint)).setText(getString3("key_replacement_hint"));
                ((android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_howToGetKey))
                        .setText(getString3("howToGetKey"));
                ((android.widget.TextView) findViewById(R.id.key_generate_text)).setText(getString3("generate_private_key"));
                ((android.widget.TextView) findViewById(R.id.key_upload_text)).setText(getString3("upload_private_key"));
                ((android.widget.TextView) findViewById(R.id.key_export_text)).setText(getString3("export_private_key"));
                // Only mode 0 turns on the Up arrow; modes 1 and 2 set just the title.
                setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.key_toolbar));
                androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(getString3("encryptionSettings"));
                }
                ((android.widget.LinearLayout) findViewById(org.talnefen.messenger.R.id.btnBackup))
                        .setOnClickListener(exportKeyListener);
                ((android.widget.LinearLayout) findViewById(org.talnefen.messenger.R.id.btnUpload))
                        .setOnClickListener(uploadKeyListener);
                ((android.widget.LinearLayout) findViewById(org.talnefen.messenger.R.id.btnGenerate))
                        .setOnClickListener(generateKeyListener);
                ((android.widget.LinearLayout) findViewById(org.talnefen.messenger.R.id.btnReplace))
                        .setOnClickListener(replaceKeyListener);
                ((android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_howToGetKey))
                        .setOnClickListener(howToGetKeyListener);
                break;

            // Uses the encryptionDescriptionHasKey text and offers import, upload and later. The
            // key section is hidden (8 is GONE) and the offer panel is shown (0 is VISIBLE).
            case 1:
                setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.key_toolbar));
                androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
                if (actionBar2 != null) {
                    actionBar2.setDisplayShowTitleEnabled(true);
                    actionBar2.setTitle(getString3("encryptionSettings"));
                }
                ((android.widget.TextView) findViewById(R.id.offer_title)).setText(getString3("encryption"));
                ((android.widget.TextView) findViewById(R.id.offer_description)).setText(getString3("encryptionDescriptionHasKey"));
                ((android.widget.TextView) findViewById(R.id.offer_generate)).setText(getString3("generateKeys"));
                ((android.widget.TextView) findViewById(R.id.offer_import)).setText(getString3("import_private_key"));
                ((android.widget.TextView) findViewById(R.id.offer_upload)).setText(getString3("upload_private_key"));
                ((android.widget.TextView) findViewById(R.id.offer_tooltip)).setText(getString3("encryptionTooltip"));
                ((android.widget.TextView) findViewById(R.id.offer_later)).setText(getString3("later"));
                ((androidx.constraintlayout.widget.ConstraintLayout) findViewById(org.talnefen.messenger.R.id.pgp_key_content))
                        .setVisibility(0);
                ((androidx.core.widget.NestedScrollView) findViewById(R.id.key_scroll)).setVisibility(8);
                ((android.widget.TextView) findViewById(R.id.offer_tooltip)).setVisibility(0);
                ((android.widget.TextView) findViewById(R.id.offer_upload)).setVisibility(0);
                ((android.widget.TextView) findViewById(R.id.offer_import)).setVisibility(0);
                ((android.widget.TextView) findViewById(R.id.offer_import))
                        .setOnClickListener(replaceKeyListener);
                ((android.widget.TextView) findViewById(R.id.offer_upload))
                        .setOnClickListener(new app.privatekey.PrivateKeyUploadListener(this));
                ((android.widget.TextView) findViewById(R.id.offer_later))
                        .setOnClickListener(backupKeyListener);
                // Passes the current wall-clock time in milliseconds to
                // TicketSyncController.prepareGroup; mode 2 makes the same call.
                app.ticket.loader2.TicketMapReceiver receiver = new app.ticket.loader2.TicketMapReceiver();
                long currentTime = java.lang.System.currentTimeMillis();
                new app.ticket.loader2.TicketSyncController(receiver).prepareGroup(currentTime);
                ((EmailConfirmationStatusBarView)
                        findViewById(org.talnefen.messenger.R.id.email_confirmation_status_bar)).hideContainer();
                break;

            // Uses the encryptionDescriptionHasNoKey text and offers only generate and later. In
            // this mode, finishing key generation opens the main screen.
            case 2:
                setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.key_toolbar));
                androidx.appcompat.app.ActionBar actionBar3 = getSupportActionBar();
                if (actionBar3 != null) {
                    actionBar3.setDisplayShowTitleEnabled(true);
                    actionBar3.setTitle(getString3("encryptionSettings"));
                }
                ((android.widget.TextView) findViewById(R.id.offer_title)).setText(getString3("encryption"));
                ((android.widget.TextView) findViewById(R.id.offer_description)).setText(getString3("encryptionDescriptionHasNoKey"));
                ((android.widget.TextView) findViewById(R.id.offer_generate)).setText(getString3("generateKeys"));
                ((android.widget.TextView) findViewById(R.id.offer_later)).setText(getString3("later"));
                ((androidx.constraintlayout.widget.ConstraintLayout) findViewById(org.talnefen.messenger.R.id.pgp_key_content))
                        .setVisibility(0);
                ((androidx.core.widget.NestedScrollView) findViewById(R.id.key_scroll)).setVisibility(8);
                ((android.widget.TextView) findViewById(R.id.offer_generate)).setVisibility(0);
                ((android.widget.TextView) findViewById(R.id.offer_generate))
                        .setOnClickListener(generateKeyListener);
                ((android.widget.TextView) findViewById(R.id.offer_later))
                        .setOnClickListener(backupKeyListener);
                app.ticket.loader2.TicketMapReceiver receiver2 = new app.ticket.loader2.TicketMapReceiver();
                long currentTime2 = java.lang.System.currentTimeMillis();
                new app.ticket.loader2.TicketSyncController(receiver2).prepareGroup(currentTime2);
                ((EmailConfirmationStatusBarView)
                        findViewById(org.talnefen.messenger.R.id.email_confirmation_status_bar)).hideContainer();
                break;
        }

        // Runs on every creation. createDocument starts the service, and onActivityResult and
        // onNewIntent stop it again.
        app.interaction.AppInteractionManager.INSTANCE.stopForegroundService();
    }

    @Override
    public int getSettingsType() {
        // Stays 0 until onCreate has run.
        return settingsType;
    }

    @Override
    public void showHelp() {
        // Its only action is forwarding a storage-permission request with code 31 to
        // MainThreadDispatcher.
        MainThreadDispatcher.INSTANCE.requestStoragePermission(31);
    }

    @Override
    public void launchIntent(android.content.Intent intent, int requestCode) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A blocked activity ignores the request. Otherwise navigationGuard checks the intent with
        // AuthorizationIntentCheck and then starts it for a result using the caller's request
        // code.
        if (!isBlocked()) {
            navigationGuard.guardNavigation(
                    this,
                    new app.security.BaseActivity.AuthorizationIntentCheck(intent),
                    new app.security.BaseActivity.StartActivityForResultCallback(this, intent, requestCode)
            );
        }
    }

    @Override
    public void resetKeyStore() {
        // Its only action is clearing Fresco's image pipeline caches.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public void onKeyGenerationFinished() {
        // Dismisses the progress dialog if one was shown; the field keeps the dismissed handle.
        app.dialog.DialogHandle currentDialog = progressDialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Only mode 2 moves on; modes 0 and 1 stay on this screen after generation.
        if (settingsType == 2) {
            openMainScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never takes the default path: it goes through finishScreen, so modes 1 and 2 open
        // the main screen instead of closing.
        finishScreen();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Takes the same branch as finishScreen; returning true marks Up as handled.
        if (settingsType != 0) {
            openMainScreen();
        } else {
            finish();
            applyExitTransition();
        }
        return true;
    }

    @Override
    public void finishScreen() {
        if (settingsType != 0) {
            openMainScreen();
        } else {
            finish();
            applyExitTransition();
        }
    }

    @Override
    public void createDocument(String path) {
        // The argument is the suggested file name placed in EXTRA_TITLE; the null check labels it
        // fileName.
        Intrinsics.checkNotNullParameter(path, "fileName");
        // When blocked, nothing happens, and the foreground service is not started either.
        if (isBlocked()) {
            return;
        }
        // A Storage Access Framework create request for an openable document of type
        // application/pgp-signature.
        android.content.Intent intent = new android.content.Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("application/pgp-signature");
        intent.putExtra("android.intent.extra.TITLE", path);

        app.interaction.AppInteractionManager instance =
                app.interaction.AppInteractionManager.INSTANCE;
        String className = PrivateKeySettingsView.class.getName();
        Intrinsics.checkNotNullExpressionValue(className, "this::class.java.name");
        // Started with this class name before the document creator opens; onActivityResult or
        // onNewIntent stops it when control comes back.
        instance.startForegroundService(className);

        // The result arrives with request code 17 and is forwarded to the presenter.
        navigationGuard.guardNavigation(
                this,
                new app.security.BaseActivity.AuthorizationIntentCheck(intent),
                new app.security.BaseActivity.StartActivityForResultCallback(
                        this,
                        intent,
                        17
                )
        );
    }

    @Override
    public void openFilePicker() {
        if (isBlocked()) {
            return;
        }
        // Limits the picker to .pgp files and the PGP MIME list, with selection capped at 3.
        // Audio, video, image and document sources are off, while folders and camera are on.
        picker.media.lib.config.FilePickerConfig.FilePickerConfigBuilder builder =
                new picker.media.lib.config.FilePickerConfig.FilePickerConfigBuilder();
        builder.allowFolders = true;
        builder.allowCamera = true;
        builder.allowAudio = false;
        builder.allowVideo = false;
        builder.allowImages = false;
        builder.allowDocuments = false;
        builder.maxFileSize = 51200L;
        builder.multiSelect = true;
        builder.allowedExtensions = new String[]{"pgp"};
        builder.allowedMimeTypes = Arrays.copyOf(PGP_MIME_TYPES, PGP_MIME_TYPES.length);
        builder.selectionLimit = 3;
        builder.setDefaultMode(1);
        builder.includeDuration = true;
        builder.viewMode = 1;
        picker.media.lib.config.FilePickerConfig config = builder.build();

        android.content.Intent intent = new android.content.Intent(
                this,
                org.talnefen.messenger.activity.filepicker.FilePickerActivity.class
        );
        intent.putExtra("CONFIGS", config);
        intent.putExtra("org.talnefen.messenger.activity.filepicker.EXTRA_TICKET_ID", -1L);

        // The result arrives with request code 18 and is forwarded to the presenter.
        navigationGuard.guardNavigation(
                this,
                new app.security.BaseActivity.AuthorizationIntentCheck(intent),
                new app.security.BaseActivity.StartActivityForResultCallback(
                        this,
                        intent,
                        18
                )
        );
    }

    @Override
    public void openMainScreen() {
        android.content.Intent intent = new android.content.Intent(
                this,
                org.talnefen.messenger.activity.navigation.NavigationView.class
        );
        // CLEAR_TOP brings an existing NavigationView instance forward and removes the activities
        // above it in the task.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigationGuard.guardNavigation(
                this,
                new app.security.BaseActivity.AuthorizationIntentCheck(intent),
                new app.security.FinishActivityAction(this, intent)
        );
        // OnArchiveStarted is posted right after guardNavigation returns, with no condition on
        // what the guard did.
        app.di.KoinHolder.postEvent(this, new app.event.model.OnArchiveStarted());
    }

    @Override
    public void showConfirmDialog(String message, Runnable onConfirm, Runnable onCancel) {
        Intrinsics.checkNotNullParameter(message, "message");
        app.dialog.DialogBuilder dialog = new app.dialog.DialogBuilder(
                this, app.core.ThemeStyleResolver.INSTANCE.getThemeResId());
        dialog.title = getString3("warning");
        dialog.message = message;
        dialog.cancelable = false;

        // Positive button with RunnableAction
        String yesLabel = getString3("yes");
        Integer yesColor = resolveColor(org.talnefen.messenger.R.attr.colorAccentDialogText);
        // RunnableAction.invoke skips a null Runnable, so either onConfirm or onCancel may be
        // null; yes uses type 0 and no uses type 1.
        RunnableAction yesAction = new RunnableAction(0, onConfirm);
        Intrinsics.checkNotNullParameter(yesAction, "action");
        dialog.positiveButton = new app.dialog.DialogButton(yesLabel, yesColor, yesAction);

        // Negative button with RunnableAction
        String noLabel = getString3("no");
        Integer noColor = resolveColor(org.talnefen.messenger.R.attr.colorAccentDialogTextTransparent);
        RunnableAction noAction = new RunnableAction(1, onCancel);
        Intrinsics.checkNotNullParameter(noAction, "action");
        dialog.negativeButton = new app.dialog.DialogButton(noLabel, noColor, noAction);

        dialog.show();
    }

    @Override
    public void showToast(String message, int duration) {
        // The toast and the refresh run together on the UI thread. Because refreshUi is then
        // called on that thread, its runOnUiThread runs the status updater at once, after the
        // toast.
        runOnUiThread(() -> {
            // Call parent implementation
            super.showToast(message, duration);
            // Then refresh UI
            refreshUi();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pairs with the start in createDocument and runs for every request code.
        app.interaction.AppInteractionManager.INSTANCE.stopForegroundService();
        // Every result, including 17, 18 and 1337, goes to the presenter first; the tutorial code
        // 1337 then also triggers onKeyUploadRequested.
        app.privatekey.PrivateKeySettingsPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1337) {
            presenter = this.presenter;
            if (presenter != null) {
                presenter.onKeyUploadRequested();
            }
        }
    }

    @Override
    public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this instance also stops the foreground service.
        app.interaction.AppInteractionManager.INSTANCE.stopForegroundService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the key status each time the screen returns to the foreground, for example after
        // the picker or the tutorial closes.
        refreshUi();
    }

    @Override
    public void onDestroy() {
        // Pairs with startMonitoring in onCreate and is done before super.onDestroy.
        app.core.NetworkStateTracker.INSTANCE.stopMonitoring(this);
        super.onDestroy();
    }

    @Override
    public void refreshUi() {
        // Always goes through runOnUiThread, so it can be called from any thread; on the UI thread
        // the updater runs immediately.
        runOnUiThread(new PrivateKeyStatusUpdater(this));
    }

    @Override
    public void showKeyGenerationProgress(Runnable onCancel) {
        app.dialog.DialogBuilder builder = new app.dialog.DialogBuilder(
                this,
                app.core.ThemeStyleResolver.INSTANCE.getThemeResId()
        );
        // Custom progress layout; the returned handle is kept in progressDialog so that
        // onKeyGenerationFinished can dismiss it.
        builder.layoutResId = org.talnefen.messenger.R.layout.screen_key_pgp_progress;
        builder.title = getString3("pgpGenerationProgress");
        // The user can cancel by back or outside touch; the cancel listener runs onCancel.
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.setOnCancelListener(
                new PrivateKeyCancelListener(onCancel)
        );
        progressDialog = builder.show();
    }

    public final void openTutorial(boolean firstTimeLaunch) {
        // When blocked, neither the presenter nor navigation is touched.
        if (!isBlocked()) {
            app.privatekey.PrivateKeySettingsPresenter presenter = this.presenter;
            if (presenter != null) {
                // The presenter is notified before the tutorial starts.
                presenter.onKeyEnabled();
            }
            android.content.Intent intent = new android.content.Intent(
                    this,
                    org.talnefen.messenger.activity.tutorial.TutorialActivity.class
            );
            intent.putExtra("FIRST_TIME_LAUNCH", firstTimeLaunch);
            // Request code 1337 makes onActivityResult call onKeyUploadRequested when the tutorial
            // returns.
            navigationGuard.guardNavigation(
                    this,
                    new app.security.BaseActivity.AuthorizationIntentCheck(intent),
                    new app.security.BaseActivity.StartActivityForResultCallback(
                            this,
                            intent,
                            1337
                    )
            );
        }
    }

    @Override
    public void openTutorialNotFirstTime() {
        openTutorial(false);
    }

    @Override
    public void clearNotifications() {
        // Its only action is forwarding a camera-permission request with a null argument to
        // MainThreadDispatcher.
        MainThreadDispatcher.INSTANCE.requestCameraPermission(null);
    }
}
