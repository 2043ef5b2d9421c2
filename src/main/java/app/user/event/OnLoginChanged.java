/*
 * Immutable event carrying a new name, with value equality on that name, so two events with the
 * same name compare equal and hash alike.
 */
package app.user.event;


import kotlin.jvm.internal.Intrinsics;

public final class OnLoginChanged {
    public final String newName;

    public OnLoginChanged(String newName) {
        Intrinsics.checkNotNullParameter(newName, "newName");
        this.newName = newName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OnLoginChanged)) return false;

        OnLoginChanged other = (OnLoginChanged) o;

        // Intrinsics.areEqual tolerates nulls, but the constructor already rejects a null name.
        if (!Intrinsics.areEqual(newName, other.newName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return newName.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder("OnLoginChanged(newName=").append(newName).append(')').toString();
    }
}
