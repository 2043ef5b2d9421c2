/*
 * View contract the presenters hold, adding setters for a result code and result data.
 */
package app.readqr.presenter;

import app.ui.contract.ViewHost;
import app.ui.contract.result.ResultSink;

public interface MvpView extends ViewHost, ResultSink {
    void setResultCode(int resultCode);

    void setResultData(int resultCode, android.content.Intent data);
}
