/*
 * A Kotlin Function0 that pushes a fixed description string and progress value into the held view.
 * Only a FileListAdapter.AttachViewHolder is updated; other holders are ignored, and every call
 * returns Unit.
 */
package app.ticket.pager;

import app.ui.headers.BaseHeaderHolder;

import app.ticket.pager.FileListAdapter.AttachViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Обновление описания и прогресса вложения
 */

public final class UpdateAttachmentAction extends Lambda implements Function0 {
  public final BaseHeaderHolder holder;
  public final String value;
  public final int progress;

  public UpdateAttachmentAction(BaseHeaderHolder holder, String value, int progress) {
    super(0);
    this.holder = holder;
    this.value = value;
    this.progress = progress;
  }

  @Override
  public Object invoke() {
    if (holder instanceof AttachViewHolder) {
      // The description is set before the progress; both values were fixed when this action was
      // built.
      final AttachViewHolder vh = ((AttachViewHolder) holder);
      vh.setDescription(value);
      vh.setProgress(progress);
    }

    return Unit.INSTANCE;
  }
}
