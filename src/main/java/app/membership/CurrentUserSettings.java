/*
 * Immutable holder of the user's app settings: theme, version, locale, push and text-size flags,
 * and an FCM token, plus a flag derived from the locale.
 */
package app.membership;

import kotlin.jvm.internal.Intrinsics;

public final class CurrentUserSettings {
   public final int theme;
   public final int version;
   public final String locale;
   public final boolean push;
   public final boolean txtSize;
   public final String fcmToken;
   public final int nonRussian;

   /**
    * locale and fcmToken must be non-null. nonRussian is computed rather than passed in: it is 0
    * only when locale is exactly "RU", so "ru" or "EN" give 1.
    */
   public CurrentUserSettings(int theme, int version, String locale, boolean push, boolean txtSize, String fcmToken) {
      Intrinsics.checkNotNullParameter(locale, "locale");
      Intrinsics.checkNotNullParameter(fcmToken, "fcmToken");
      this.theme = theme;
      this.version = version;
      this.locale = locale;
      this.push = push;
      this.txtSize = txtSize;
      this.fcmToken = fcmToken;
      this.nonRussian = !Intrinsics.areEqual(locale, "RU") ? 1 : 0;
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof CurrentUserSettings)) {
         return false;
      } else {
         CurrentUserSettings other = (CurrentUserSettings)object;
         if (this.theme != other.theme) {
            return false;
         } else if (this.version != other.version) {
            return false;
         } else if (!Intrinsics.areEqual(this.locale, other.locale)) {
            return false;
         } else if (this.push != other.push) {
            return false;
         } else if (this.txtSize != other.txtSize) {
            return false;
         } else {
            return Intrinsics.areEqual(this.fcmToken, other.fcmToken);
         }
      }
   }

   @Override
   public int hashCode() {
      // Folds the six compared fields with multiplier 31, booleans as 1 or 0.
      int hash = this.theme;
      hash = (hash * 31 + this.version) * 31 + this.locale.hashCode();
      hash = hash * 31 + (this.push ? 1 : 0);
      return (hash * 31 + (this.txtSize ? 1 : 0)) * 31 + this.fcmToken.hashCode();
   }

   @Override
   public String toString() {
      return new StringBuilder("CurrentUserSettings(theme=").append(this.theme).append(", version=").append(this.version).append(", locale=").append(this.locale).append(", push=").append(this.push).append(", txtSize=").append(this.txtSize).append(", fcmToken=").append(this.fcmToken).append(')').toString();
   }
}
