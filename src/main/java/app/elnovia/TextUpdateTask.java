/*
 * Runnable posted by ElnoViaPresenter.showText that makes the screen's chrome visible and then
 * shows the text on the thread that runs it.
 */
package app.elnovia;

import kotlin.jvm.internal.Intrinsics;

public final class TextUpdateTask implements Runnable {

    public final ElnoViaPresenter presenter;
    public final String text;

    @Override
    public final void run() {
        ElnoViaPresenter  presenter = this.presenter;
        String text = this.text;
        // Both fields must be non-null, or run throws before touching the view.
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(text, "$text");
        presenter.view.setChromeVisible(true);
        ElnoViaView2 view = presenter.view;
        view.showText(text);
    }

    public TextUpdateTask(ElnoViaPresenter presenter, String text) {
        this.presenter = presenter;
        this.text = text;
    }
}
