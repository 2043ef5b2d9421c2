/*
 * Names the editable profile fields, plus the OTHER and UNKNOWN values.
 */
package app.settings.model;

public enum  UserField {
    EMAIL, NICKNAME, FIRST_NAME, LAST_NAME, OTHER, UNKNOWN
}
