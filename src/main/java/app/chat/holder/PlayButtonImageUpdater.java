/*
 * Function object that sets a ViewHolder's play button image to the drawable a theme attribute
 * resolves to. ViewHolder's icon loader hands it to UiThreads.postIfAlive, so the view change
 * happens there and not inside the loader.
 */
package app.chat.holder;

import app.theme.api.ThemeResolver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class PlayButtonImageUpdater extends Lambda implements Function1 {
    public final ViewHolder holder;
    public final int resourceId;

    public PlayButtonImageUpdater(ViewHolder holder, int resourceId) {
        super(1);
        this.holder = holder;
        this.resourceId = resourceId;
    }

    @Override
    public Unit invoke(Object obj) {
        ViewHolder it = (ViewHolder) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        ViewHolder target = this.holder;
        // resourceId holds a theme attribute such as R.attr.fileAttachmentRetryIcon, resolved here
        // to a concrete drawable id; the invoke argument is only null-checked.
        int resId = ((ThemeResolver) target.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(this.resourceId);
        target.playButton.setImageResource(resId);
        return Unit.INSTANCE;
    }
}
