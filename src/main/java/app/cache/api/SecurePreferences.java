/*
 * Marks a SharedPreferences implementation that stores encrypted values.
 */
package app.cache.api;

import android.content.SharedPreferences;

public interface SecurePreferences extends SharedPreferences {
}
