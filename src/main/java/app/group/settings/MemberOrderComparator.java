package app.group.settings;

import java.util.Comparator;

import org.talnefen.messenger.activity.groupsettings.GroupSettingsView;

import org.talnefen.messenger.database.database.Contact;

/**
 * реализация интерфейса
 * @see java.util.Comparator
 * с помощью которого сортируется список участников группового чата
 * владелец - всегда первый
 * администраторы - на втором месте
 * остальные не имеют более высоких привилегий
 */
public final class MemberOrderComparator implements Comparator {
    public static final MemberOrderComparator INSTANCE = new MemberOrderComparator();

    @Override
    public final int compare(Object obj0, Object obj1) {
        Contact contact1;
        Contact contact0 = (Contact)obj0;
        contact1 = (Contact)obj1;
        int array0 = GroupSettingsView.NO_REQUEST;

        // -1 puts contact0 first; a contact0 that is owner always gets -1.
        int result = -1;
        if (!contact0.isProjectOwner()) {
            if (!contact1.isProjectOwner()) {
                // Neither is owner: admins come before others, and two admins or two non-admins
                // compare equal.
                if (contact0.isProjectAdmin()) {
                    if (!contact1.isProjectAdmin()) {
                        return result;
                    }
                    return 0;
                } else {
                    if (!contact1.isProjectAdmin()) {
                        return 0;
                    }
                }
            }
            // Reached when contact1 is owner, or contact1 is admin and contact0 is not, so
            // contact1 goes first.
            result = 1;
        }

        return result;
    }
}
