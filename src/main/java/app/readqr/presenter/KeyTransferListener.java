/*
 * Step events and network errors reported by KeyExchangePresenter; KeyTransferPresenter implements
 * them.
 */
package app.readqr.presenter;

public interface KeyTransferListener {
    void onStepComplete();

    void onNetworkError();

    void onStepReady();

    void onStepConfirmed();
}
