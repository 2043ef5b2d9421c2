/*
 * Immutable event wrapping the loaded current-user profile. Equality, hash and string form all
 * delegate to that single profile.
 */
package app.user.event;

import app.membership.CurrentUserProfile;


import kotlin.jvm.internal.Intrinsics;

public final class OnMyProfileLoaded {
    public final CurrentUserProfile currentUserProfile;

    public OnMyProfileLoaded(CurrentUserProfile currentUserProfile) {
        // A null profile is rejected here, which lets hashCode call the profile without a check.
        Intrinsics.checkNotNullParameter(currentUserProfile, "currentUserProfile");
        this.currentUserProfile = currentUserProfile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OnMyProfileLoaded)) return false;

        OnMyProfileLoaded other = (OnMyProfileLoaded) o;

        // Two events are equal exactly when their profiles are equal by CurrentUserProfile's own
        // equals, so that class decides.
        if (!Intrinsics.areEqual(currentUserProfile, other.currentUserProfile)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return currentUserProfile.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder("OnMyProfileLoaded(currentUserProfile=").append(currentUserProfile).append(')').toString();
    }
}
