/*
 * Holds the presenter's showAllNotifications value as a Kotlin observable property. Its
 * beforeChange rejects any set that differs from selectionSettings.pushes, so
 * onShowAllNotificationsChanged updates the selection first, and a differing model value from
 * onUpdateResult is dropped.
 */
package app.profile.edit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class ShowAllNotificationsDelegate extends ObservableProperty<Boolean> {

    public final Object initialValue;
    public final ProfileEditPresenter presenter;

    public ShowAllNotificationsDelegate(Object initialValue, Object value, ProfileEditPresenter presenter) {
        super((Boolean) value);
        this.initialValue = initialValue;
        this.presenter = presenter;
    }

    /** Accepts only a value that matches the current selection. */
    @Override
    public boolean beforeChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
        return Intrinsics.areEqual(newValue, this.presenter.selectionSettings.pushes);
    }
}
