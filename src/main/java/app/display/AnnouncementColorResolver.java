package app.display;

import androidx.annotation.AttrRes;

import b.b.g.a.t.b.x1;

import app.announcement.AnnouncementMessage;
import app.theme.api.ThemeResolver;

import w.p.c.j;
import w.p.c.w_2;

public final class AnnouncementColorResolver implements b.e.b.e {

    public static final AnnouncementColorResolver instance = new AnnouncementColorResolver();

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    /**
     * Start actions are tested before end actions, so an action in both sets gets the start
     * colour. Any other action falls back to defaultColorAttr.
     */
    public int getAnnouncementColor(AnnouncementMessage announcementMessage, @AttrRes int defaultColorAttr) {
        j.e(announcementMessage, "announcementMessage");
        String action = announcementMessage.getAction();
        // Start and end actions use fixed theme attributes
        return AnnouncementMessage.startActions.contains(action) ?
                ((ThemeResolver) getKoin().b.b(w_2.a(ThemeResolver.class), null, null)).getThemeData(2130969004) :
                AnnouncementMessage.endActions.contains(action) ?
                        ((ThemeResolver) getKoin().b.b(w_2.a(ThemeResolver.class), null, null)).getThemeData(2130969007) :
                        ((ThemeResolver) getKoin().b.b(w_2.a(ThemeResolver.class), null, null)).getThemeData(defaultColorAttr);
    }

}
