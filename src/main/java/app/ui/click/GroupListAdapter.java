/*
 * Shows the navigation list of groups, sorted by GroupByTimestampComparator: the group with id 0
 * comes first, then the rest by newest last message. Binding a row writes its name, colours,
 * ticket count and unread count. Colours come from NavigationView.themeConfig when it is set,
 * premium variants included, and otherwise from theme attributes through ThemeResolver. The row
 * whose id equals the selected group id in AppSettings also reports its name, position and avatar
 * visibility to the static listener. AppSettings and ThemeResolver are fetched from Koin on each
 * lookup.
 */
package app.ui.click;

import android.view.LayoutInflater;
import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.display.ItemViewHolder;
import app.navigation.drawer.NavigationColorController;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.Group;


import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Адаптер для отображения списка групп в навигации.
 * Цвета берутся из NavigationView.themeConfig, если она задана, иначе из атрибутов темы.
 */
public final class GroupListAdapter extends RecyclerView.Adapter implements KoinComponent {

    /** Интерфейс колбэков для связи адаптера с контроллером / активностью. */
    public interface Listener {

        /** Выбор группы по её id. */
        void selectGroup(long id);

        /**
         * Вызывается при биндинге выбранной группы с её именем и позицией в списке.
         */
        void onGroupSelected(String name, Integer position);

        /**
         * Вызывается при биндинге выбранной группы: true, если её id не равен 0.
         */
        void setAvatarVisible(boolean set);
    }

    /** Актуальный список данных групп обращений. */
    public List<? extends Group> groups;

    /** Ссылка на слушателя выбора групп. */
    public static Listener listener;

    /**
     * Инициализация адаптера с сортировкой списка по убыванию даты последнего сообщения.
     * Группа с id = 0 всегда идёт первой.
     */
    public GroupListAdapter(Activity activity, List<? extends Group> groups) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(groups, "groups");
        // Sorts the caller's list in place, so the caller sees the new order, and keeps that same
        // list rather than a copy.
        Collections.sort(groups, GroupByTimestampComparator.INSTANCE);
        this.groups = groups;
    }

    /**
     * Заменяет список групп, предварительно отсортировав его по убыванию
     * даты последнего сообщения.
     */
    public final void updateGroups(ArrayList<Group> groupList) {
        Intrinsics.checkNotNullParameter(groupList, "groupList");
        Collections.sort(groupList, GroupByTimestampComparator.INSTANCE);
        // Only swaps the list; the rows are redrawn once the caller invokes one of the adapter's
        // notify methods.
        this.groups = groupList;
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    @Override
    public long getItemId(int position) {
        return this.groups.get(position).getId();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int id;
        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(itemHolder, "holderGroup");
        Group gr = this.groups.get(position);
        itemHolder.itemId = gr.getId();

        itemHolder.titleView.setText(gr.getName());

        // With a theme config, the title takes the selected or unselected colour, each swapped for
        // its premium twin when isPremium is set. The subtitle always takes the selected colour.
        // For example, a premium config on an unselected row gives premiumUnselectedColor for the
        // title and premiumSelectedColor for the subtitle.
        if (NavigationView.themeConfig != null) {
            if (((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getSelectedGroupId() == gr.getId()) {
                TextView textView = itemHolder.titleView;
                NavigationColorController cc = NavigationView.themeConfig;
                Intrinsics.checkNotNull(cc);
                textView.setTextColor(cc.isPremium ? cc.premiumSelectedColor : cc.selectedColor);
            } else {
                TextView textView2 = itemHolder.titleView;
                NavigationColorController cc2 = NavigationView.themeConfig;
                Intrinsics.checkNotNull(cc2);
                textView2.setTextColor(cc2.isPremium ? cc2.premiumUnselectedColor : cc2.unselectedColor);
            }
            TextView textView3 = itemHolder.subtitleView;
            NavigationColorController cc3 = NavigationView.themeConfig;
            Intrinsics.checkNotNull(cc3);
            textView3.setTextColor(cc3.isPremium ? cc3.premiumSelectedColor : cc3.selectedColor);
        } else {
            // Without a theme config, only the title colour is set, from the selectedColor or
            // unselectedColor theme attribute; the subtitle colour is not touched on this path.
            if (((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getSelectedGroupId() == gr.getId()) {
                id = R.attr.selectedColor;
            } else {
                id = R.attr.unselectedColor;
            }
            itemHolder.titleView.setTextColor(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(id));
        }

        // Visibility 8 is View.GONE and 0 is View.VISIBLE: a zero ticket count hides the subtitle,
        // and any other count is shown as plain digits.
        if (gr.getActualTicketsCount() == 0) {
            itemHolder.subtitleView.setVisibility(8);
        } else {
            itemHolder.subtitleView.setVisibility(0);
            itemHolder.subtitleView.setText(String.valueOf(gr.getActualTicketsCount()));
        }

        // An unread count of 3 shows as " +3", with the leading space; zero hides the view without
        // clearing its old text.
        if (gr.getUnreadTicketsCount() == 0) {
            itemHolder.dateView.setVisibility(8);
        } else {
            TextView textView4 = itemHolder.dateView;
            StringBuilder sb = new StringBuilder();
            sb.append(" +");
            sb.append(gr.getUnreadTicketsCount());
            textView4.setText(sb.toString());

            itemHolder.dateView.setVisibility(0);
        }

        // Runs on every bind of the selected row, so the listener may hear about the same
        // selection several times. Nothing is sent while the static listener, shared by all
        // instances, is null.
        if (((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getSelectedGroupId() == gr.getId()) {
            if (listener != null) {
                Listener listener2 = listener;
                Intrinsics.checkNotNull(listener2);
                String name = gr.getName();
                // A null group name throws NullPointerException here, before the listener is
                // called.
                Intrinsics.checkNotNullExpressionValue(name, "gr.name");
                listener2.onGroupSelected(name, position);

                // Group 0 hides the avatar; any other id shows it.
                boolean avatarVisible = gr.getId() != 0;
                Listener listener3 = listener;
                Intrinsics.checkNotNull(listener3);
                listener3.setAvatarVisible(avatarVisible);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group, viewGroup, false);
        return new ItemViewHolder(v);
    }
}
