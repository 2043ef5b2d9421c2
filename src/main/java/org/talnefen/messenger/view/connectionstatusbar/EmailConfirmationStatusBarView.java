/*
 * A status bar view that shows a colored message for one ConnectionStatus and becomes clickable
 * while it shows CONFIRM_EMAIL. Each instance adds itself to the static
 * ConnectionStatusManager.statusBars list in its constructor and on attach, and removes itself on
 * detach. setStatus filters the status through the allowsEmailConfirmation flag. applyStatusStyle
 * then resolves color and text through the Koin-provided ThemeResolver on the caller's thread and
 * posts the view update and listener call to the UI thread. Collapse, hide and show each post
 * their own UI-thread task that resizes the container.
 */
package org.talnefen.messenger.view.connectionstatusbar;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.async.UiThreads;
import app.navigation.drawer.EmailStatusListener;
import app.theme.api.ThemeResolver;
import app.ui.connection.ConnectionStatusManager;
import app.ui.connection.EmailConfirmationChecker;
import app.ui.connection.EmailConfirmationClickListener;
import app.ui.connection.NoOpAction;
import app.ui.connection.StatusCheckRunnable;


import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.R;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * A status bar view that shows the connection status.
 * It is also responsible for email confirmation
 */
public class EmailConfirmationStatusBarView extends RelativeLayout implements KoinComponent {

  public static final int DEFAULT_VALUE = 0;

  public final View rootView;
  public final RelativeLayout container;
  public final TextView statusText;

  /**
   * Custom callback for handle status update
   */
  public final EmailConfirmationChecker.ConfirmationCallback confirmationListener =
      new EmailConfirmationChecker.ConfirmationCallback() {
        @Override
        public void onConfirmed() {
          ConnectionStatusManager manager = ConnectionStatusManager.INSTANCE;
          // Reacts only while the shared status is CONFIRM_EMAIL; a confirmation arriving in any
          // other state does nothing.
          if (ConnectionStatusManager.currentStatus == ConnectionStatus.CONFIRM_EMAIL) {
            ConnectionStatus newStatus = ConnectionStatus.ALREADY_SENT;
            // The shared status becomes whatever refreshStatus returns, but only this view is set
            // to ALREADY_SENT here; other registered bars are not touched by this callback.
            ConnectionStatusManager.currentStatus = manager.refreshStatus();
            setStatus(newStatus);
            // Schedules StatusCheckRunnable on the shared handler, delayed by the cooldown
            // EmailConfirmationChecker reports as remaining.
            ConnectionStatusManager.handler.postDelayed(
                StatusCheckRunnable.INSTANCE,
                EmailConfirmationChecker.INSTANCE.getRemainingCooldown());
          }
        }
      };

  public EmailConfirmationStatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // With attachToRoot true, inflate returns the root passed in, so rootView is this view itself
    // and the lookups below search its inflated children.
    rootView = LayoutInflater.from(context).inflate(R.layout.connection_status_bar_view, this, true);
    container = (RelativeLayout) rootView.findViewById(R.id.rltContainer);
    statusText = (TextView) rootView.findViewById(R.id.txvStatus);
    // No measure pass has run during construction, so this records the current measured height,
    // which is 0 at this point.
    cachedMeasuredHeight = getMeasuredHeight();
    // Reads attribute index 0 of the styleable, defaulting to false. It is read before
    // registration so the first status applied to this view sees the flag.
    setAllowsEmailConfirmation(context.getTheme()
        .obtainStyledAttributes(attrs, R.styleable.EmailConfirmationStatusBarView, 0, 0).getBoolean(0, false));
    // register this view as a receiver of status changes
    ConnectionStatusManager manager = ConnectionStatusManager.INSTANCE;
    ArrayList<EmailConfirmationStatusBarView> receivers = ConnectionStatusManager.statusBars;
    receivers.add(this);
    manager.applyStatus(ConnectionStatusManager.currentStatus, true);
    // When online, this collapses every registered receiver without email confirmation, not only
    // this one. This view is collapsed too unless it allows email confirmation.
    if (ConnectionStatusManager.currentStatus == ConnectionStatus.ONLINE) {
      // The loop over the shared list is not disturbed by its own calls, because collapseStatusBar
      // only posts work to the UI thread and does not change the list.
      for (EmailConfirmationStatusBarView receiver : receivers) {
        if (!receiver.getAllowsEmailConfirmation()) {
          receiver.collapseStatusBar();
        }
      }
    }
    // Checks this view's own status field, not the shared one; a bar whose field is ONLINE gets
    // its container height set to 0 at once.
    if (status == ConnectionStatus.ONLINE) {
      hideContainer();
    }
  }

  public EmailConfirmationStatusBarView(Context context, AttributeSet attrs) {
    this(context, attrs, DEFAULT_VALUE);
  }



  /**
   * Click to status handler
   */
  public final OnClickListener clickListener = new EmailConfirmationClickListener(this);

  @Override
  public Koin getKoin() {
    return KoinJavaComponent.getKoin();
  }

  /**
   * Field initializers run before the constructor body, so this already holds ONLINE when the
   * constructor reaches its status check, although it is declared later.
   */
  public ConnectionStatus status = ConnectionStatus.ONLINE;

  /**
   * Synchronized on this view. Example: with allowsEmailConfirmation false, CONFIRM_EMAIL becomes
   * ONLINE, so the bar gets the connected text and color, the listener is told ONLINE and the
   * click listener is removed. The field is written right after the style task is posted, while
   * the UI changes land later.
   */
  public final synchronized void setStatus(ConnectionStatus status) {
    if ((status == ConnectionStatus.ALREADY_SENT || status == ConnectionStatus.CONFIRM_EMAIL)
        && !allowsEmailConfirmation) {
      status = ConnectionStatus.ONLINE;
    }
    applyStatusStyle(status);
    this.status = status;
    // Only CONFIRM_EMAIL installs clickListener (mode 0); every other status, ALREADY_SENT
    // included, clears it (mode 1).
    if (status == ConnectionStatus.CONFIRM_EMAIL) {
      Context context = this.getContext();
      if (context != null) {
        UiThreads.runOnUiThread(context, new ClickListenerToggle(0, this));
      }
    } else {
      Context context = this.getContext();
      if (context != null) {
        UiThreads.runOnUiThread(context, new ClickListenerToggle(1, this));
      }
    }
  }

  /**
   * Listener to notify about status change.
   */
  public EmailStatusListener statusListener;

  public final void setStatusListener(EmailStatusListener statusListener) {
    this.statusListener = statusListener;
  }


  /**
   * Set from the XML attribute in the constructor; when false, setStatus turns both email states
   * into ONLINE and the constructor's online pass collapses the bar.
   */
  public boolean allowsEmailConfirmation;
  public int cachedMeasuredHeight;

  public final void applyStatusStyle(final ConnectionStatus status) {
    // theme attribute ids of the status colors
    int colorCode;
    // Several statuses share a theme attribute: ONLINE and CHANGES_APPLIED use the success color,
    // OFFLINE, CORRECT_REQUIRED and CHANGES_FAILED one text color, CONNECTING and CONFIRM_EMAIL
    // the connecting color; only ALREADY_SENT has its own.
    switch (status) {
      case ONLINE:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.colorFingerprintStatusSuccess);
        break;
      case CONNECTING:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.statusBarConnectingColor);
        break;
      case OFFLINE:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.signupDialogTextColor);
        break;
      case CORRECT_REQUIRED:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.signupDialogTextColor);
        break;
      case CHANGES_APPLIED:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.colorFingerprintStatusSuccess);
        break;
      case CHANGES_FAILED:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.signupDialogTextColor);
        break;
      case ALREADY_SENT:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.statusBarSentColor);
        break;
      case CONFIRM_EMAIL:
        colorCode = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.statusBarConnectingColor);
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    String text = getStatusMessage(status);
    // A null lookup result becomes an empty string, so the text view is cleared instead of
    // receiving null.
    if (text == null) {
      text = "";
    }
    Context context = this.getContext();
    // Final copies let the anonymous UI task capture the resolved values; the theme lookups
    // themselves already ran on the calling thread.
    final int resolvedColor = colorCode;
    final String resolvedText = text;
    UiThreads.runOnUiThread(context, new Function1() {
      public Object invoke(Object arg) {
        this.invoke((Context) arg);
        return Unit.INSTANCE;
      }

      public final void invoke(Context uiContext) {
        EmailConfirmationStatusBarView.this.getContainer().setBackgroundColor(resolvedColor);
        EmailConfirmationStatusBarView.this.statusText.setText(resolvedText);
        EmailStatusListener listener = EmailConfirmationStatusBarView.this.statusListener;
        if (listener != null) {
          // The listener is read when the task runs, not when it was posted, and receives the
          // status passed to applyStatusStyle.
          listener.onEmailStatusChanged(status);
        }
      }
    });
  }

  public final void collapseStatusBar() {
    Context context = this.getContext();
    UiThreads.runOnUiThread(context, new Function1() {
      public Object invoke(Object arg) {
        this.invoke((Context) arg);
        return Unit.INSTANCE;
      }

      public final void invoke(Context uiContext) {
        // NoOpAction is passed as the after-close callback, so nothing else happens once the
        // collapse ends.
        EmailConfirmationStatusBarView.this.animateCollapse(EmailConfirmationStatusBarView.this.getContainer(), NoOpAction.INSTANCE);
      }
    });
  }

  public final void animateCollapse(View v, Function0<Unit> afterClose) {
    // If the view has not been measured yet this is 0, and every frame sets the height to 0 until
    // the last frame hides the view.
    int startingHeight = v.getMeasuredHeight();
    HeightCollapseAnimation animation = new HeightCollapseAnimation(v, afterClose, startingHeight);
    animation.setDuration(300L);
    v.startAnimation(animation);
  }

  public void showContainer() {
    Context context = this.getContext();
    // ContainerRemovalAction itself posts another UI-thread task, so the container change happens
    // one queue hop after this one runs.
    UiThreads.runOnUiThread(context, new ContainerRemovalAction(this));
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A view detached earlier is registered again when it returns to a window.
    if (!ConnectionStatusManager.statusBars.contains(this)) {
      ConnectionStatusManager.statusBars.add(this);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    try {
      ConnectionStatusManager.statusBars.remove(this);
    } catch (Throwable ignored) {
      // unregistering is best effort
    }
    super.onDetachedFromWindow();
  }

  public final String getStatusMessage(ConnectionStatus status) {
    // Each status maps to its own string key looked up through ThemeResolver; applyStatusStyle
    // treats a null result as empty text.
    switch (status) {
      case ALREADY_SENT:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("confirm_email_link_sent");
      case CONNECTING:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("connecting");
      case CONFIRM_EMAIL:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("confirm_email");
      case ONLINE:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("connected");
      case CHANGES_APPLIED:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("changes_applied");
      case CORRECT_REQUIRED:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("correct_required");
      case OFFLINE:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("noInternet");
      case CHANGES_FAILED:
        return ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("changes_failed");
      default:
        throw new NoWhenBranchMatchedException();
    }
  }

  /**
   * Hide a status bar
   */
  public final void hideContainer() {
    Context context = this.getContext();
    UiThreads.runOnUiThread(context, new Function1() {
      public Object invoke(Object arg) {
        this.invoke((Context) arg);
        return Unit.INSTANCE;
      }

      public final void invoke(Context uiContext) {
        View layout = EmailConfirmationStatusBarView.this.getContainer();
        // The height is forced to 0 without animation and visibility is left unchanged;
        // requestLayout makes the changed params take effect.
        layout.getLayoutParams().height = 0;
        layout.requestLayout();
      }
    });
  }

  public final boolean getAllowsEmailConfirmation() {
    return this.allowsEmailConfirmation;
  }

  public final void setAllowsEmailConfirmation(boolean allowsEmailConfirmation) {
    this.allowsEmailConfirmation = allowsEmailConfirmation;
  }

  public final int getCachedMeasuredHeight() {
    return this.cachedMeasuredHeight;
  }

  public final void setCachedMeasuredHeight(int cachedMeasuredHeight) {
    this.cachedMeasuredHeight = cachedMeasuredHeight;
  }

  public final RelativeLayout getContainer() {
    return this.container;
  }

  
  /**
   * Any added constant needs a branch in applyStatusStyle and getStatusMessage, or those methods
   * throw NoWhenBranchMatchedException.
   */
  public static enum ConnectionStatus {
    CONFIRM_EMAIL,
    ALREADY_SENT,
    CHANGES_APPLIED,
    CHANGES_FAILED,
    CORRECT_REQUIRED,
    OFFLINE,
    CONNECTING,
    ONLINE;
  }
}
