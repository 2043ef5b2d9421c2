/*
 * Shows contacts as avatar, name and subtitle rows for mention suggestions, and colors the first
 * place in each name where the lowercased search text occurs. setData swaps in the list and the
 * query. onCreateViewHolder gives each holder the click listener from the public field, and
 * onBindViewHolder builds the colored title as HTML. Theme colors and strings come from
 * ResourceService through Koin.
 */
package app.chat.adapters;

import android.text.TextUtils;
import org.koin.java.KoinJavaComponent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;



import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import app.display.ImageItemHolder;
import app.chat.display.ContactName;
import app.chat.display.ContactNameFactory;
import app.media.avatar.AvatarLoader;
import app.theme.api.ResourceService;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Contact;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;


public final class MentionAdapter extends RecyclerView.Adapter implements KoinComponent {

	public List<? extends Contact> contacts = new ArrayList<>();
	public String searchQuery;

	public MentionAdapter(List<? extends Contact> contactModels, String filter) {
		setData(contactModels, filter);
	}

	/**
	 * Wraps text in a font tag for HtmlCompat; the text should already be HTML-escaped, as
	 * onBindViewHolder does before calling this.
	 */
	public final String wrapInColor(String str, String hexColor) {
		return "<font color=" + hexColor + ">" + str + "</font>";
	}

	/**
	 * The filter must not be null because it is lowercased at once; the list is kept as given.
	 */
	public final void setData(List<? extends Contact> contactModels, String filter) {
		contacts = contactModels;
		searchQuery = filter.toLowerCase();
	}

	@Override
	public int getItemCount() {
		return contacts.size();
	}

	@Override
	public Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ImageItemHolder viewHolder = (ImageItemHolder) holder;
		AvatarLoader avatarLoader = AvatarLoader.instance;
		avatarLoader.showAvatar(contacts.get(position), viewHolder.imageView, avatarLoader.getDimensionPixels(R.dimen.icon_size_medium));
		ContactName contactName = ContactNameFactory.create(contacts.get(position));
		// The email is the subtitle; a contact without one shows the user_not_loaded_yet string.
		String subtitle = contactName.contact.getEmail();
		if (subtitle == null) {
			subtitle = ((ResourceService) contactName.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("user_not_loaded_yet");
		}

		viewHolder.subtitleView.setText(subtitle);
		String title = contactName.displayName();
		if (searchQuery != null) {
			String fullText = title.toLowerCase();
			// Matching ignores case because the title is lowercased; e.g. the title Anna Berg with
			// the query ber gives start 5 and end 8.
			int startIndex = StringsKt.indexOf(fullText, searchQuery, 0, false);
			int endIndex = searchQuery.length() + startIndex;
			if (startIndex == -1) {
				((ImageItemHolder) holder).titleView.setText(title);
				return;
			}

			// An empty query matches at 0, so it is this check, not the -1 check, that catches it
			// and shows the plain title.
			if (searchQuery.length() <= 0) {
				((ImageItemHolder) holder).titleView.setText(title);
				return;
			}
			// the matched part of the title gets its own color
			String partA = TextUtils.htmlEncode(title.substring(0, startIndex));
			// The color goes in as '#' and six hex digits, e.g. "#333333": the HTML parser reads
			// no alpha, and eight digits from an opaque color overflow it.
			String hexA = String.format("#%06x", 0xFFFFFF & ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getColor(R.attr.groupItem));

			// Each part is escaped before it is wrapped, so characters such as < in a name are not
			// read as tags; the match gets a fixed blue and the rest gets the groupItem theme
			// color.
			String wrappedA = wrapInColor(partA, hexA);
			String wrappedB = wrapInColor(TextUtils.htmlEncode(title.substring(startIndex, endIndex)), "#267bb9");
			String partC = TextUtils.htmlEncode(title.substring(endIndex));
			String hexC = String.format("#%06x", 0xFFFFFF & ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getColor(R.attr.groupItem));
			String wrappedC = wrapInColor(partC, hexC);
			((ImageItemHolder) holder).titleView.setText(HtmlCompat.fromHtml(wrappedA + wrappedB + wrappedC, HtmlCompat.FROM_HTML_MODE_LEGACY));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ImageItemHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menshen, parent, false),
				itemClickListener);
	}

	/**
	 * Passed to each holder only when that holder is created, so it must be set before rows are
	 * first created.
	 */
	public ItemClickListener itemClickListener;

	public interface ItemClickListener{
		void onItemClick(int position);
	}
}
