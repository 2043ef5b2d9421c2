/*
 * Keeps MentionController in step with the bottom sheet's own movement. It reapplies the container
 * size as the sheet starts to open and copies each settled open or closed state into
 * panelExpanded.
 */
package app.mention2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

public final class MentionSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final MentionController controller;

    public MentionSheetCallback(MentionController mentionController) {
        this.controller = mentionController;
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public void onSlide(View view, float slideOffset) {
        Intrinsics.checkNotNullParameter(view, "bottomSheet");
        // The config is applied only on the first slide step away from exactly zero, so it runs
        // once per opening rather than on every frame.
        if (this.controller.slideOffset == ((float) 0) && slideOffset > 0.0f) {
            this.controller.activityHost.applyMentionsConfig(this.controller.containerConfig);
        }
        this.controller.slideOffset = slideOffset;
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public void onStateChanged(View view, int newState) {
        Intrinsics.checkNotNullParameter(view, "bottomSheet");
        // 2 = settling, 3 = expanded, 4 = collapsed, 5 = hidden
        boolean notSettling = newState != 2;
        // Dragging is blocked while the sheet settles and allowed again in any other state.
        this.controller.mentionBehavior.setDraggable(notSettling);
        this.controller.sheetVisible = notSettling;
        boolean closed = newState == 4 || newState == 5;
        boolean expanded = newState == 3;
        if (closed || expanded) {
            this.controller.mentionView.requestLayout();
            this.controller.mentionView.invalidate();
        }
        // When a gesture opens or closes the sheet, panelExpanded is updated, so the next
        // setPanelExpanded call compares against the sheet's real state.
        if (closed) {
            this.controller.panelExpanded = Boolean.FALSE;
        }
        if (expanded) {
            this.controller.panelExpanded = Boolean.TRUE;
        }
    }
}
