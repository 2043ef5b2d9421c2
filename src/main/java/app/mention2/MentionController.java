/*
 * Drives the mention suggestions panel for one ticket's chat. When the mention library reports a
 * query, onQueryReceived stores it and loadSuggestions fetches the ticket's members. It drops the
 * current user, keeps members whose display name contains the keywords, fills the adapter, and
 * then opens or hides the bottom sheet through setPanelExpanded. panelExpanded is shared with
 * MentionSheetCallback, which rewrites it as the sheet settles, and setPanelExpanded acts only
 * when the requested state differs from it. mentionView must be set before a query arrives, and
 * suggestionAdapter must be set before any results are shown.
 */
package app.mention2;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapters.MentionAdapter;
import app.chat.display.ContactNameFactory;

import app.di.KoinHolder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.LinearLayoutManagerWithoutPredictiveItemAnimations;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.koin.java.KoinJavaComponent;
import com.linkedin.android.spyglass.tokenization.QueryToken;

public final class MentionController implements KoinComponent, com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager, MentionDismissible {
    public final MentionHost activityHost;
    public BottomSheetBehavior<?> mentionBehavior;
    public View mentionView;
    public final MentionInserter inputHost;
    /**
     * This is null until the first setPanelExpanded call, so that first call always applies;
     * afterwards it mirrors the last requested or settled sheet state.
     */
    public Boolean panelExpanded;
    public MentionAdapter suggestionAdapter;
    /**
     * The query being answered. It is cleared on dismiss and when the panel hides without
     * keepQuery, and reloadCurrentQuery re-runs it.
     */
    public QueryToken currentQuery;
    public final ContainerConfig containerConfig = new ContainerConfig(0, 0);
    /**
     * The last offset reported by MentionSheetCallback, which compares against it to detect the
     * sheet leaving its closed position.
     */
    public float slideOffset;
    /**
     * MentionSheetCallback writes this: it is false while the sheet is settling and true
     * otherwise.
     */
    public boolean sheetVisible = true;
    public com.google.android.material.bottomsheet.BottomSheetDialog sheetContainer;
    public final long ticketId;
    /** Run when the query is dismissed (the chat clears it while it replaces the text). */
    public kotlin.jvm.functions.Function0<kotlin.Unit> onDismiss;

    public MentionController(long ticketId, MentionHost mentionHost, MentionInserter mentionInserter) {
        Intrinsics.checkNotNullParameter(mentionHost, "activityProvider");
        Intrinsics.checkNotNullParameter(mentionInserter, "fragmentProvider");
        this.ticketId = ticketId;
        this.activityHost = mentionHost;
        this.inputHost = mentionInserter;
    }

    public final void cancelRecyclerTouch() {
        // Cancels any gesture in progress on the suggestions list (3 = ACTION_CANCEL)
        long uptimeMillis = SystemClock.uptimeMillis();
        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
        View rootView = this.activityHost.getMentionsRoot();
        int i = R.id.rv;
        ((RecyclerView) rootView.findViewById(i)).onTouchEvent(obtain);
    }

    /**
     * Rebuilds the list for queryToken; reload only decides whether hiding the panel keeps
     * currentQuery.
     */
    public final void loadSuggestions(QueryToken queryToken, boolean reload) {
        // Members come from the DatabaseService resolved through Koin and are copied into a
        // mutable list, so the current user can be removed in place.
        ArrayList<Contact> arrayList = new ArrayList<>(((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketMembersByTicketId(this.ticketId));
        // The current user is never offered as a mention
        KoinHolder.removeAll(arrayList, new ContactIdMatcher(KoinHolder.getAppSettings(this).getUserId()));
        String keywords = queryToken.getKeywords();
        Intrinsics.checkNotNullExpressionValue(keywords, "queryToken.keywords");
        Intrinsics.checkNotNullParameter(arrayList, "users");
        Intrinsics.checkNotNullParameter(keywords, "filter");
        // Both sides are lowercased and compared as substrings. Keywords "an" match a member shown
        // as "Joanna", and empty keywords match every member.
        String lowerCase = keywords.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            String lowerCase2 = ContactNameFactory.create((Contact) obj).displayName().toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "(this as java.lang.String).toLowerCase()");
            if (StringsKt.contains(lowerCase2, lowerCase, false)) {
                arrayList2.add(obj);
            }
        }
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList3.add(new ContactSuggestion((Contact) it.next()));
        }
        RecyclerView view = (RecyclerView) this.mentionView.findViewById(R.id.rv);
        view.setLayoutManager(new LinearLayoutManagerWithoutPredictiveItemAnimations(requireContext()));
        ((RecyclerView) this.mentionView.findViewById(R.id.rv)).setHasFixedSize(false);
        // With no adapter the list data is left untouched, but the panel state below is still
        // updated.
        MentionAdapter mentionAdapter = this.suggestionAdapter;
        if (mentionAdapter != null) {
            // The suggestions are unwrapped back into Contacts for the adapter; anything that is
            // neither a Contact nor a ContactSuggestion becomes null and is filtered out.
            ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
            for (Object suggestible : arrayList3) {
                arrayList4.add(suggestible instanceof Contact ? (Contact) suggestible : suggestible instanceof ContactSuggestion ? ((ContactSuggestion) suggestible).contact : null);
            }
            mentionAdapter.setData(CollectionsKt.filterNotNull(arrayList4), queryToken.getKeywords());
            mentionAdapter.notifyDataSetChanged();
            View findViewById = this.activityHost.getMentionsRoot().findViewById(R.id.search_empty);
            if (arrayList3.isEmpty()) {
                findViewById.setVisibility(8);
            } else {
                findViewById.setVisibility(0);
            }
        }
        // The panel opens only when at least one member matched; zero matches hide it.
        setPanelExpanded(arrayList3.size() > 0, Intrinsics.areEqual(reload, Boolean.TRUE));
        refreshContainerConfig();
        cancelRecyclerTouch();
    }

    public final Context requireContext() {
        return KoinHolder.getContextProvider(this).getContext();
    }

    public boolean isDisplayingSuggestions() {
        return this.activityHost.isDisplayingMentions();
    }

    @Override // app.mention2.MentionDismissible
    public void onDismiss() {
        // The query is cleared before the chat's callback runs, so the callback sees no active
        // query.
        this.currentQuery = null;
        if (this.onDismiss != null) {
            this.onDismiss.invoke();
        }
    }

    public final void reloadCurrentQuery() {
        QueryToken query = this.currentQuery;
        // Only tokens that begin with "@" are re-run. They run with reload true, so an empty
        // result hides the panel without forgetting the query.
        if (query != null && StringsKt.startsWith(query.getTokenString(), "@", false)) {
            loadSuggestions(query, true);
        }
    }

    public final void refreshContainerConfig() {
        this.containerConfig.maxHeight = this.activityHost.getMentionsMaxHeight();
        this.activityHost.applyMentionsConfig(this.containerConfig);
    }

    /**
     * Opens the sheet when expand is true and hides it otherwise; when hiding, keepQuery false
     * also forgets the current query.
     */
    public final void setPanelExpanded(boolean expand, boolean keepQuery) {
        // Asking for the current state does nothing, so while the panel stays open a new match
        // count is not reported to the host again.
        if (!(this.panelExpanded != null && Intrinsics.areEqual(Boolean.valueOf(expand), this.panelExpanded))) {
            if (expand) {
                // Errors from the sheet state change are printed and ignored, so panelExpanded and
                // the host notifications still update.
                try {
                    this.mentionBehavior.setState(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activityHost.onMentionsCountChanged(this.suggestionAdapter.getItemCount());
                this.activityHost.applyMentionsConfig(this.containerConfig);
            } else {
                if (!keepQuery) {
                    this.currentQuery = null;
                    cancelRecyclerTouch();
                }
                try {
                    this.mentionBehavior.setState(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activityHost.onMentionsCountChanged(0);
            }
            this.panelExpanded = Boolean.valueOf(expand);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
        // When the library asks to hide suggestions, the current query is dropped too, because
        // keepQuery is false.
        setPanelExpanded(display, false);
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        Intrinsics.checkNotNullParameter(queryToken, "queryToken");
        this.currentQuery = queryToken;
        loadSuggestions(queryToken, false);
        return new ArrayList();
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
