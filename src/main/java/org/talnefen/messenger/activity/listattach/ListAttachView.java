/*
 * Pages through four tabs labelled media, files, links and audio, using a ViewPager2 driven by
 * TicketPagerAdapter for the ticket id read from the launching intent. onCreate builds the
 * presenter and adapter from that id, labels the tab TextViews, wires each tab to its own click
 * listener and registers ListAttachPageListener for page changes. selectTab, refreshTabFragment
 * and updateTabStyles keep the pager, the page being left and the tab highlight in step, and the
 * two style methods paint one tab each. The presenter is asked to refresh on back or Up and is
 * paused and then dropped in onDestroy.
 */
package org.talnefen.messenger.activity.listattach;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ListAttachView extends app.security.BaseActivity implements app.listattach.ListAttachViewContract {

    /**
     * Created in onCreate with this view and the ticket id and set to null in onDestroy, so every
     * use below checks for null first.
     */
    public app.listattach.ListAttachPresenterContract presenter;
    /**
     * Read from the TICKET_ID_KEY extra; Bundle.getLong yields 0 when the key is absent, and that
     * 0 is still passed to the presenter and the adapter.
     */
    public long ticketId;
    /**
     * Assigned in onCreate; refreshTabFragment throws if it reads this before then.
     */
    public app.ticket.pager.TicketPagerAdapter adapter;

    /**
     * One listener per tab TextView; each is built with this activity and attached in onCreate.
     */
    public android.view.View.OnClickListener mediaTabListener =
            new app.listattach.TabZeroClickListener(this);
    public android.view.View.OnClickListener filesTabListener =
            new app.listattach.TabOneClickListener(this);
    public android.view.View.OnClickListener linksTabListener =
            new app.listattach.TabTwoClickListener(this);
    public android.view.View.OnClickListener audioTabListener =
            new app.listattach.TabThreeClickListener(this);

    /**
     * Set in the static initializer; 0 is also the media tab index in updateTabStyles.
     */
    public static final int DEFAULT_TAB;

    static {
        DEFAULT_TAB = 0;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        setSlideFromEdgeOnly(true);
        super.onCreate(savedInstanceState);
        android.os.Bundle extras = getIntent().getExtras();
        // Throws when the intent carries no extras bundle, so the screen cannot open without one.
        Intrinsics.checkNotNull(extras);
        long key = extras.getLong("TICKET_ID_KEY");
        this.ticketId = key;
        // The presenter gets the same id that is stored in the field and later given to the pager
        // adapter.
        presenter = new app.listattach.ListAttachPresenter(this, key);
        applyTheme(false, slideable);
        // The content view must be set before any findViewById below, because the toolbar, tab
        // texts and pager all come from this layout.
        setContentView(org.talnefen.messenger.R.layout.activity_list_attach);
        applyWindowColors();
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(org.talnefen.messenger.R.id.materialsToolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString3("commonMaterials"));
        }
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_media)).setText(getString3("media"));
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_files)).setText(getString3("files"));
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_links)).setText(getString3("links"));
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_audio)).setText(getString3("audio"));
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_media)).setOnClickListener(mediaTabListener);
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_files)).setOnClickListener(filesTabListener);
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_links)).setOnClickListener(linksTabListener);
        ((TextView) findViewById(org.talnefen.messenger.R.id.txv_audio)).setOnClickListener(audioTabListener);
        // Built after the tab wiring; refreshTabFragment later asks this adapter for the fragment
        // shown on a page.
        adapter = new app.ticket.pager.TicketPagerAdapter(this, ticketId);
        ((androidx.viewpager2.widget.ViewPager2) findViewById(org.talnefen.messenger.R.id.ticketViewPager))
                .setAdapter(adapter);
        ((androidx.viewpager2.widget.ViewPager2) findViewById(org.talnefen.messenger.R.id.ticketViewPager))
                .registerOnPageChangeCallback(new app.listattach.ListAttachPageListener(this));
        // The waveform cache is static and shared, so it is emptied when this screen is created
        // and again in onDestroy.
        app.audio.playback.WaveformExtractor.waveformCache.clear();
        app.interaction.AppInteractionManager.INSTANCE.stopForegroundService();
    }

    @Override
    public void onDestroy() {
        // The presenter is paused before the reference is dropped; once it is null, onBackPressed
        // and onOptionsItemSelected skip it.
        if (presenter != null) {
            app.listattach.ListAttachPresenterContract currentPresenter = presenter;
            if (currentPresenter != null) {
                currentPresenter.onPause();
            }
            presenter = null;
        }
        app.audio.playback.WaveformExtractor.waveformCache.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        app.listattach.ListAttachPresenterContract currentPresenter = presenter;
        if (currentPresenter != null) {
            // The refresh is requested before super.onBackPressed, while the activity is still
            // running.
            currentPresenter.refreshScreen();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Runs for every menu item, not only Up.
        dismissKeyboard();
        // Up is consumed here: the presenter refreshes and true is returned, so
        // super.onOptionsItemSelected never sees it, and this method does not finish the activity
        // itself.
        if (item.getItemId() == android.R.id.home) {
            app.listattach.ListAttachPresenterContract currentPresenter = presenter;
            if (currentPresenter != null) {
                currentPresenter.refreshScreen();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when position is already the current page. Otherwise the page being left is
     * told its attach work is done, the tab styles are repainted, and the pager jumps without
     * animation. Example: on page 0, selectTab(3) calls refreshTabFragment(0), then
     * updateTabStyles(3), then setCurrentItem(3, false).
     */
    public final void selectTab(int position) {
        int current = ((androidx.viewpager2.widget.ViewPager2) findViewById(org.talnefen.messenger.R.id.ticketViewPager))
                .getCurrentItem();
        if (position == current) {
            return;
        }
        // Uses the old page index, read before setCurrentItem changes it.
        refreshTabFragment(current);
        updateTabStyles(position);
        ((androidx.viewpager2.widget.ViewPager2) findViewById(org.talnefen.messenger.R.id.ticketViewPager))
                .setCurrentItem(position, false);
    }

    public final void refreshTabFragment(int position) {
        app.ticket.pager.TicketPagerAdapter currentAdapter = adapter;
        app.listattach.ListAttachCallback callback = null;
        if (currentAdapter == null) {
            // Intrinsics throws UninitializedPropertyAccessException naming adapter, so the throw
            // null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        androidx.fragment.app.Fragment fragment = currentAdapter.getFragmentAt(position);
        // A null fragment, or one that does not implement ListAttachCallback, leaves callback
        // null, so nothing is called.
        if (fragment instanceof app.listattach.ListAttachCallback) {
            callback = (app.listattach.ListAttachCallback) fragment;
        }
        if (callback != null) {
            callback.onAttachDone();
        }
    }

    /**
     * One tab gets the selected style and the other three get the unselected one; a position
     * outside 0 to 3 changes nothing. The second argument to the style methods picks a drawable
     * set rather than the tab: media uses 0, files and links use 1, and audio uses 2.
     */
    public final void updateTabStyles(int position) {
        switch (position) {
            case 0:
                android.widget.TextView media = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_media);
                // Fails fast with an exception naming the id if the layout lacks this view; each
                // case repeats the same check.
                Intrinsics.checkNotNullExpressionValue(media, "txv_media");
                applySelectedStyle(media, 0);

                android.widget.TextView files = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_files);
                Intrinsics.checkNotNullExpressionValue(files, "txv_files");
                applyUnselectedStyle(files, 1);

                android.widget.TextView links = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_links);
                Intrinsics.checkNotNullExpressionValue(links, "txv_links");
                applyUnselectedStyle(links, 1);

                android.widget.TextView audio = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_audio);
                Intrinsics.checkNotNullExpressionValue(audio, "txv_audio");
                applyUnselectedStyle(audio, 2);
                // This return and the breaks in the later cases all leave the method, so the cases
                // end the same way.
                return;

            case 1:
                android.widget.TextView media2 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_media);
                Intrinsics.checkNotNullExpressionValue(media2, "txv_media");
                applyUnselectedStyle(media2, 0);

                android.widget.TextView files2 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_files);
                Intrinsics.checkNotNullExpressionValue(files2, "txv_files");
                applySelectedStyle(files2, 1);

                android.widget.TextView links2 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_links);
                Intrinsics.checkNotNullExpressionValue(links2, "txv_links");
                applyUnselectedStyle(links2, 1);

                android.widget.TextView audio2 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_audio);
                Intrinsics.checkNotNullExpressionValue(audio2, "txv_audio");
                applyUnselectedStyle(audio2, 2);
                break;

            case 2:
                android.widget.TextView media3 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_media);
                Intrinsics.checkNotNullExpressionValue(media3, "txv_media");
                applyUnselectedStyle(media3, 0);

                android.widget.TextView files3 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_files);
                Intrinsics.checkNotNullExpressionValue(files3, "txv_files");
                applyUnselectedStyle(files3, 1);

                android.widget.TextView links3 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_links);
                Intrinsics.checkNotNullExpressionValue(links3, "txv_links");
                applySelectedStyle(links3, 1);

                android.widget.TextView audio3 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_audio);
                Intrinsics.checkNotNullExpressionValue(audio3, "txv_audio");
                applyUnselectedStyle(audio3, 2);
                break;

            case 3:
                android.widget.TextView media4 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_media);
                Intrinsics.checkNotNullExpressionValue(media4, "txv_media");
                applyUnselectedStyle(media4, 0);

                android.widget.TextView files4 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_files);
                Intrinsics.checkNotNullExpressionValue(files4, "txv_files");
                applyUnselectedStyle(files4, 1);

                android.widget.TextView links4 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_links);
                Intrinsics.checkNotNullExpressionValue(links4, "txv_links");
                applyUnselectedStyle(links4, 1);

                android.widget.TextView audio4 = (android.widget.TextView) findViewById(org.talnefen.messenger.R.id.txv_audio);
                Intrinsics.checkNotNullExpressionValue(audio4, "txv_audio");
                applySelectedStyle(audio4, 2);
                break;
        }
    }

    /**
     * Sets the accent text colour, then the selected background for drawable set 0, 1 or 2. Any
     * other value still changes the colour but keeps the view's current background.
     */
    public final void applySelectedStyle(android.widget.TextView view, int position) {
        view.setTextColor(resolveColor(org.talnefen.messenger.R.attr.colorAccent));
        switch (position) {
            case 0:
                view.setBackground(resolveDrawable(org.talnefen.messenger.R.attr.selectedMediaTab));
                return;
            case 1:
                view.setBackground(resolveDrawable(org.talnefen.messenger.R.attr.selectedFilesTab));
                return;
            case 2:
                view.setBackground(resolveDrawable(org.talnefen.messenger.R.attr.selectedAudioTab));
                return;
        }
    }

    /**
     * Counterpart of applySelectedStyle, using the colorUnselected attribute and the unselected
     * drawables over the same 0 to 2 range.
     */
    public final void applyUnselectedStyle(android.widget.TextView view, int position) {
        view.setTextColor(resolveColor(org.talnefen.messenger.R.attr.colorUnselected));
        switch (position) {
            case 0:
                view.setBackground(resolveDrawable(org.talnefen.messenger.R.attr.unselectedMediaTab));
                return;
            case 1:
                view.setBackground(resolveDrawable(org.talnefen.messenger.R.attr.unselectedFilesTab));
                return;
            case 2:
                view.setBackground(resolveDrawable(org.talnefen.messenger.R.attr.unselectedAudioTab));
                return;
        }
    }
}
