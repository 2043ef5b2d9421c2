/*
 * Click listener that hides the corrector's whitespace error when the field is tapped. The
 * stripping filter sets it on the field right after showing that error.
 */
package app.input.spacecheck.fix;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CorrectClickListener implements View.OnClickListener {

    public final SpaceCorrector corrector;

    public CorrectClickListener(SpaceCorrector corrector) {
        this.corrector = corrector;
    }

    @Override
    public final void onClick(View view) {
        SpaceCorrector spaceCorrector = this.corrector;
        Intrinsics.checkNotNullParameter(spaceCorrector, "this$0");
        spaceCorrector.hideError();
    }
}
