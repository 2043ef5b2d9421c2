/*
 * Abstract list-row holder for tickets, generic over the element its subclasses bind. Subclasses
 * supply bind and override the layout getters to expose their swipe-action views, while the base
 * versions return null. applyBackground chooses the row background from the shared
 * NavigationView.themeConfig when it is set, and otherwise resolves a theme attribute through
 * ResourceService fetched from Koin.
 */
package app.search.holder;

import org.talnefen.messenger.R;
import android.view.View;
import org.koin.java.KoinJavaComponent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import app.navigation.drawer.NavigationColorController;
import app.theme.api.ResourceService;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

import kotlin.jvm.internal.Reflection;

public abstract class BaseTicketHolder<T> extends RecyclerView.ViewHolder implements KoinComponent {

    /**
     * Backing field for the base getMeta and setMeta. TicketHolder overrides both to use its own
     * cachedMeta, so in that subclass they do not touch this field.
     */
    public Meta meta;

    public BaseTicketHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Holders without swipe actions report no layout here or in the similar getters below.
     * TicketHolder returns its views instead.
     */
    public LinearLayout getFinishLayout() {
        return null;
    }

    public LinearLayout getDeferLayout() {
        return null;
    }

    public LinearLayout getConfirmLayout() {
        return null;
    }

    public LinearLayout getFailLayout() {
        return null;
    }

    public LinearLayout getDraftLayout() {
        return null;
    }

    public ViewGroup getContentLayout() {
        return null;
    }

    public Meta getMeta() {
        return meta;
    }

    public SwipeLayout getSwipeLayout() {
        return null;
    }

    public void setMeta(final Meta meta) {
        this.meta = meta;
    }

    public abstract void bind(final T element);

    /**
     * With themeConfig set, the premium flag picks premiumBackground or defaultBackground. If that
     * yields null, or there is no themeConfig, the contactRowBackground attribute is resolved
     * instead. The result is used as a resource id, not as a colour.
     */
    public void applyBackground() {
        NavigationColorController colors = NavigationView.themeConfig;
        Integer background;
        if (colors == null) {
            background = null;
        } else {
            background = colors.isPremium ? colors.premiumBackground : colors.defaultBackground;
        }
        int res = background == null
                ? ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                        .resolveAttribute(R.attr.contactRowBackground)
                : background;
        itemView.setBackgroundResource(res);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
