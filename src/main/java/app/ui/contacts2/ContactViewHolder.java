/*
 * Caches a contact list row's photo, filter button, online icon, swipe container and delete area,
 * all found once when the holder is built. It also colors the user name with the theme's primary
 * text color, fetched through Koin. A missing required view throws at construction, while the name
 * coloring is best-effort.
 */
package app.ui.contacts2;

import android.view.View;
import org.koin.java.KoinJavaComponent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.api.ThemeResolver;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.facebook.drawee.view.SimpleDraweeView;

import org.talnefen.messenger.R;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ContactViewHolder extends RecyclerView.ViewHolder implements KoinComponent {
    public RelativeLayout deleteLayout;
    public SwipeLayout swipeLayout;
    public ImageView onlineIcon;

    public ImageView filterButton;
    public SimpleDraweeView photoView;

    public ContactViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        // Each checkNotNullExpressionValue throws a NullPointerException naming the id if the
        // layout lacks that view, so a mismatched layout fails here rather than later while
        // binding.
        View findViewById = view.findViewById(R.id.idPic);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.idPic");
        this.photoView = (SimpleDraweeView) findViewById;
        View findViewById2 = view.findViewById(R.id.filterButton);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.filterButton");
        this.filterButton = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.online);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.online");
        this.onlineIcon = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.swipeLayoutContainer);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.swipeLayoutContainer");
        this.swipeLayout = (SwipeLayout) findViewById4;
        View findViewById5 = view.findViewById(R.id.ltSwipeDelete);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.ltSwipeDelete");
        this.deleteLayout = (RelativeLayout) findViewById5;
        // Any failure here, such as a layout without user_name or no ThemeResolver in Koin, is
        // only logged and leaves the name in the layout's default color.
        try {
            ((TextView) view.findViewById(R.id.user_name)).setTextColor(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.primaryTextColor));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
