/*
 * A Kotlin Function0 that puts the held view into loading state with value 0 when it is a
 * FileListAdapter.AttachViewHolder. Any other BaseHeaderHolder is left unchanged, and every call
 * returns Unit.
 */
package app.ticket.pager;

import app.ui.headers.BaseHeaderHolder;

import app.ticket.pager.FileListAdapter.AttachViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Сброс состояния вложения в чате
 */

public final class ResetAttachmentAction extends Lambda implements Function0 {
  public final BaseHeaderHolder holder;

  public ResetAttachmentAction(BaseHeaderHolder holder) {
    super(0);
    this.holder = holder;
  }

  @Override
  public Object invoke() {
    if (holder instanceof AttachViewHolder) {
      ((AttachViewHolder) holder).showLoadingState(0);
    }
    return Unit.INSTANCE;
  }
}
