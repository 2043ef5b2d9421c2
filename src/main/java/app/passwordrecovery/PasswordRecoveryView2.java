package app.passwordrecovery;

/**
 * The recovery screen as the presenter sees it: PasswordRecoveryView implements this, and
 * PasswordRecoveryPresenter is built with it.
 */
public interface PasswordRecoveryView2 extends PasswordRecoveryViewContract {
}
