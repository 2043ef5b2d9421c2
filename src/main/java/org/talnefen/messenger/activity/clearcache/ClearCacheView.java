/*
 * Screen that shows the audio, media and document cache sizes and lets the user clear one of them,
 * or all three, after confirming. onCreate builds the presenter before anything reads it, sets the
 * translated labels, attaches a click listener to each row and to the clear-all button, and fills
 * the size labels from the presenter, formatted by FileSizeUtil. showClearConfirmation takes a
 * type code (1 audio, 2 media, 3 documents, 4 all three) and adds up the matching sizes. It then
 * either warns that there is nothing to clear or opens a yes/no dialog whose yes action clears
 * through the presenter and leaves the screen.
 */
package org.talnefen.messenger.activity.clearcache;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.clearcache.ClearCacheType1Listener;
import app.clearcache.ClearCacheType2Listener;
import app.clearcache.ClearCacheType3Listener;
import app.clearcache.ClearCacheType4Listener;
import app.clearcache.ClearCachePresenter;
import app.clearcache.ClearCachePresenterApi;
import app.clearcache.ClearCacheView2;
import app.core.ThemeStyleResolver;
import app.display.FileSizeUtil;
import app.dialog.DialogBuilder;
import app.security.BaseActivity;

import org.talnefen.messenger.R;

public final class ClearCacheView extends BaseActivity implements ClearCacheView2 {

    /** Read by the row listeners; it has no other use. */
    public static final int defaultValue = 0;

    /**
     * Assigned in onCreate before the size labels are filled. showClearConfirmation and its yes
     * action still check it for null on each use, so a missing presenter counts as 0 bytes and
     * clears nothing.
     */
    public ClearCachePresenterApi presenter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTheme(false, slideable);

        setContentView(R.layout.activity_clear_cache);

        applyWindowColors();

        // Must come before the data block at the end of onCreate, which reads the three cache
        // sizes from it.
        presenter = new ClearCachePresenter(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The toolbar was installed as the action bar on the line above, so the calls below rely
        // on it being present; the assert only fires when assertions are enabled.
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString("clearCache"));

        //translations
        ((TextView) findViewById(R.id.txvTypeAudio)).setText(getString("audio"));
        ((TextView) findViewById(R.id.txvTypeMedia)).setText(getString("media"));
        ((TextView) findViewById(R.id.txvTypeFiles)).setText(getString("files"));
        ((TextView) findViewById(R.id.txvTypeAppData)).setText(getString("app_data"));
        ((TextView) findViewById(R.id.btnClearAll)).setText(getString("clear_everything"));

        ((RelativeLayout) findViewById(R.id.recAudio)).setOnClickListener(new ClearCacheType1Listener(this));
        ((RelativeLayout) findViewById(R.id.recMedia)).setOnClickListener(new ClearCacheType2Listener(this));
        ((RelativeLayout) findViewById(R.id.recFiles)).setOnClickListener(new ClearCacheType3Listener(this));
        ((TextView) findViewById(R.id.btnClearAll)).setOnClickListener(new ClearCacheType4Listener(this));

        //Data

        ((TextView) findViewById(R.id.txvCacheAudio)).setText(
                presenter == null ? null : FileSizeUtil.instance.formatSize(presenter.getAudioCacheSize()));
        ((TextView) findViewById(R.id.txvCacheFiles)).setText(
                presenter == null ? null : FileSizeUtil.instance.formatSize(presenter.getDocumentCacheSize()));
        ((TextView) findViewById(R.id.txvCacheMedia)).setText(
                presenter == null ? null : FileSizeUtil.instance.formatSize(presenter.getMediaCacheSize()));
    }

    @Override public void onBackPressed() {
        applyExitTransition();

        super.onBackPressed();

        applyExitTransition();
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the back
     * key; any other item goes to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the size behind the chosen type so that an empty cache gets a warning instead of a
     * confirmation. Example: type 4 with audio 100, media 0 and documents 50 bytes gives 150, so
     * the yes/no dialog opens. A type outside 1 to 4 matches no case, stays at 0 and shows the
     * files warning.
     */
    public final void showClearConfirmation(final int type) {
        long dataDeleted = 0;
        switch (type) {
            case 1: {
                dataDeleted = presenter == null ? 0 : presenter.getAudioCacheSize();
                break;
            }
            case 2: {
                dataDeleted = presenter == null ? 0 : presenter.getMediaCacheSize();
                break;
            }
            case 3: {
                dataDeleted = presenter == null ? 0 : presenter.getDocumentCacheSize();
                break;
            }
            case 4: {
                dataDeleted = presenter == null ? 0 : presenter.getAudioCacheSize() + presenter.getMediaCacheSize() + presenter.getDocumentCacheSize();
                break;
            }
        }
        // Each nested ternary picks the text for the type, and any other value falls back to the
        // files text; the confirmation message below follows the same pattern.
        if (dataDeleted == 0) {
            showDialog("warning_empty_cache",
                    type == 1 ? String.valueOf(getString("warning_empty_cache_audios")) :
                            type == 2 ? String.valueOf(getString("warning_empty_cache_media")) :
                                    type == 3 ? String.valueOf(getString("warning_empty_cache_files")) :
                                            type == 4 ? String.valueOf(getString("warning_empty_cache_all")) : String.valueOf(getString("warning_empty_cache_files")), 0);
        } else {
        String message = type == 1 ? String.valueOf(getString("warning_clear_cache_audios")) :
                type == 2 ? String.valueOf(getString("warning_clear_cache_media")) :
                        type == 3 ? String.valueOf(getString("warning_clear_cache_files")) :
                                type == 4 ? String.valueOf(getString("warning_clear_cache_all")) : String.valueOf(getString("warning_clear_cache_files"));

        // Built only when the chosen category holds at least one byte.
        DialogBuilder builder = new DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId());

        builder.title = getString("warning") + "!";
        builder.message = message;

        // The yes action reads type from the enclosing method, clears only that category (4 goes
        // through clearAll), then closes the screen via onBackPressed; it returns Unit because the
        // builder expects a Kotlin Function0.
        DialogBuilder.withPositiveButton(builder, getString("yes"), null, new kotlin.jvm.functions.Function0() {
            @Override public Object invoke() {
                switch (type) {
                    case 1: {
                        if (presenter != null) presenter.clearAudioCache();
                        break;
                    }
                    case 2: {
                        if (presenter != null) presenter.clearMediaCache();
                        break;
                    }
                    case 3: {
                        if (presenter != null) presenter.clearDocumentCache();
                        break;
                    }
                    case 4: {
                        if (presenter != null) presenter.clearAll();
                        break;
                    }
                }

                onBackPressed();
                return kotlin.Unit.INSTANCE;
            }}, 2);

        // No callback is given, so choosing no clears nothing.
        DialogBuilder.withNegativeButton(builder, getString("no"), null, null, 6);
        builder.show();
        }
    }

}
