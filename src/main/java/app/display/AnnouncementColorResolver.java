/*
 * Picks the theme color for an announcement from its action. Actions in the start set resolve the
 * positive accent attribute, actions in the end set resolve the negative accent attribute, and any
 * other action resolves the attribute the caller passes. The shared instance looks up
 * ThemeResolver through Koin on every call, so a resolver must be registered before the first use.
 */
package app.display;

import org.talnefen.messenger.R;
import androidx.annotation.AttrRes;
import org.koin.java.KoinJavaComponent;



import app.announcement.AnnouncementMessage;
import app.theme.api.ThemeResolver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AnnouncementColorResolver implements org.koin.core.KoinComponent {

    public static final AnnouncementColorResolver instance = new AnnouncementColorResolver();

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public int getAnnouncementColor(AnnouncementMessage announcementMessage, @AttrRes int defaultColorAttr) {
        Intrinsics.checkNotNullParameter(announcementMessage, "announcementMessage");
        // The start set is tested first, so an action present in both sets gets the positive
        // accent.
        String action = announcementMessage.getAction();
        // Start and end actions use fixed theme attributes
        return AnnouncementMessage.startActions.contains(action) ?
                ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.colorAccentPositive) :
                AnnouncementMessage.endActions.contains(action) ?
                        ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.colorAccentNegative) :
                        ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(defaultColorAttr);
    }

}
