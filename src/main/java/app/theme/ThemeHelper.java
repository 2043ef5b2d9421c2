/*
 * Resolves theme attributes and localized strings through Koin. Each theme lookup fetches
 * IContextHolder from the global container and resolves the attribute against its Context's
 * current theme, returning a resource id, raw data or a Drawable. For strings, loadStrings picks a
 * raw properties file by the language id from AppSettings, parses it as UTF-8, and caches the
 * Properties per language. It then copies the entries into a fresh strings map that getString
 * reads, loading on first use. Calling loadStrings again after a language change rebuilds that map
 * from the cached or newly read Properties.
 */
package app.theme;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;

import app.context.IContextHolder;
import app.settings2.AppSettings;
import app.theme.api.ResourceService;
import app.theme.api.ThemeResolver;



import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Reflection;

public class ThemeHelper implements ResourceService, org.koin.core.KoinComponent {
    /**
     * Parsed Properties per language id; filled only after a successful read and never evicted, so
     * switching back to a language reuses its parse.
     */
    public final Map<Integer, Properties> cache = new LinkedHashMap();
    /**
     * Null until loadStrings runs; the first getString loads them when no screen has yet (a start
     * straight to the re-enter password or PIN screen).
     */
    public Map<String, String> strings;

    @Override
    public String getString(String key) {
        if (this.strings == null) {
            loadStrings();
        }
        Map<String, String> map = this.strings;
        // Unknown keys give null.
        return map.get(key);
    }

    @Override
    public int getThemeData(@AttrRes int attrResId) {
        TypedValue outValue = new TypedValue();
        ((IContextHolder) getKoin().get(Reflection.getOrCreateKotlinClass(IContextHolder.class), null, null)).getContext().getTheme().resolveAttribute(attrResId, outValue, true);
        return outValue.data;
    }

    /**
     * ResourceService (App binds this object under both names): the resource the attribute names in the current theme
     * (its callers set it as an image or background resource), or the colour that an attribute holding one itself
     * gives (the ticket rows' colours, TicketColors).
     */
    @Override
    public int resolveAttribute(@AttrRes int attrResId) {
        int resId = getDrawableResId(attrResId);
        // Example: an attribute pointing at a drawable returns that drawable's id; one holding a
        // literal colour has resourceId 0, so its colour data comes back instead.
        return resId != 0 ? resId : getThemeData(attrResId);
    }

    /** ResourceService: the colour a theme attribute holds. */
    @Override
    public int getColor(@AttrRes int attrResId) {
        return getThemeData(attrResId);
    }

    @Override
    public Drawable getThemeDrawable(@AttrRes int drawable) {
        TypedValue outValue = new TypedValue();
        Context context = ((IContextHolder) getKoin().get(Reflection.getOrCreateKotlinClass(IContextHolder.class), null, null)).getContext();
        Resources.Theme resolver = context == null ? null : context.getTheme();
        if (resolver != null) {
            resolver.resolveAttribute(drawable, outValue, true);
        }
        // resourceId stays 0 when the attribute holds no resource reference.
        int resId = outValue.resourceId;
        return ((IContextHolder) getKoin().get(Reflection.getOrCreateKotlinClass(IContextHolder.class), null, null)).getContext().getResources().getDrawable(resId);
    }

    @Override
    @DrawableRes
    public int getDrawableResId(@AttrRes int drawable) {
        TypedValue outValue = new TypedValue();
        Resources.Theme resolver = ((IContextHolder) getKoin().get(Reflection.getOrCreateKotlinClass(IContextHolder.class), null, null)).getContext().getTheme();
        resolver.resolveAttribute(drawable, outValue, true);
        // Returns 0 when the attribute holds a literal value instead of a resource;
        // resolveAttribute relies on that to fall back to getThemeData.
        return outValue.resourceId;
    }

    @Override
    public void loadStrings() {
        // A new map is built and assigned only at the end, so getString never sees a half-filled
        // map from this call.
        HashMap hashMap = new HashMap();
        // The language id picks both the cache entry and the raw file.
        int languageIndex = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLanguageId();
        Properties properties = this.cache.get(languageIndex);
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream inputStream;
                // Id 0 reads strings_nl; every other id reads the default strings file.
                if (languageIndex == 0) {
                    inputStream = ((IContextHolder) this.getKoin().get(Reflection.getOrCreateKotlinClass(IContextHolder.class), null, null)).getContext().getResources().openRawResource(R.raw.strings_nl);
                } else {
                    inputStream = ((IContextHolder) this.getKoin().get(Reflection.getOrCreateKotlinClass(IContextHolder.class), null, null)).getContext().getResources().openRawResource(R.raw.strings);
                }
                // Reading through a UTF-8 Reader avoids Properties.load(InputStream), which
                // decodes ISO-8859-1; try-with-resources closes the reader and the raw stream.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                    properties.load(reader);
                }
                // Cached only after a full load; on IOException the partial or empty properties
                // still fill strings below but are not cached, so the next call reads the file
                // again.
                Map map = this.cache;
                map.put(languageIndex, properties);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Copies each string key into the fresh map, replacing the previous language's strings as
        // a whole.
        for (String key : properties.stringPropertyNames()) {
            String propertyKey = properties.getProperty(key, "ERROR");
            hashMap.put(key, propertyKey);
        }
        this.strings = hashMap;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        // Uses the global Koin container, which must be started before any lookup here runs.
        return KoinJavaComponent.getKoin();
    }

}
