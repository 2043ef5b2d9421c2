package app.ui.headers;

import android.view.View;
import android.widget.TextView;

import app.attachments.DateHeaderItem;
import app.core.model.FileMeta;
import app.session.DateFormatter;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;

import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import org.talnefen.messenger.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

public final class DateHeaderHolder extends BaseHeaderHolder implements KoinComponent {

    public final DateFormatter pingReceiver;
    public final boolean hasPhotos;
    public TextView dateText;
    public TextView countText;

    public DateHeaderHolder(View view, DateFormatter dateFormatter, boolean z) {
        super(view);
        Intrinsics.e(view, "itemView");
        Intrinsics.e(dateFormatter, "pingReceiver");
        this.pingReceiver = dateFormatter;
        this.hasPhotos = z;
        TextView textView = (TextView) view.findViewById(R.id.txvDate);
        Intrinsics.d(textView, "itemView.txvDate");
        this.dateText = textView;
        TextView textView2 = (TextView) view.findViewById(R.id.txvCount);
        Intrinsics.d(textView2, "itemView.txvCount");
        this.countText = textView2;
    }

    @Override // app.ui.headers.BaseHeaderHolder
    public void bind(FileMeta data) {
        Intrinsics.e(data, "data");
        // Items that are not a DateHeaderItem leave the views unchanged, including text from an
        // earlier bind.
        DateHeaderItem dateHeaderItem = data instanceof DateHeaderItem ? (DateHeaderItem) data : null;
        if (dateHeaderItem == null) {
            return;
        }
        TextView dateView = this.dateText;
        DateFormatter formatter = this.pingReceiver;
        long timestamp = dateHeaderItem.timestamp;
        Objects.requireNonNull(formatter);
        // The timestamp is in milliseconds and is cut to whole seconds before timeOffset (in
        // seconds) is added. For example, 1,700,000,000,999 ms with offset 10,800 gives
        // 1,700,010,800,000 ms.
        long seconds = timestamp / 1000L + formatter.timeOffset;
        Calendar calendar = Calendar.getInstance(formatter.timeZone);
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.get(5);
        calendar.get(2);
        calendar.get(1);
        formatter.today.getYear();
        Locale locale;
        // Language 0 selects Russian month names. Every other value uses US English.
        if (((AppSettings) b.e.e.a.a(AppSettings.class, null, null, 6)).getLanguage() == 0) {
            locale = new Locale("ru", "RU");
        } else {
            locale = new Locale("en", "US");
        }
        String month = new SimpleDateFormat("LLLL yyyy", locale).format(calendar.getTime());
        // Upper-cases only the first letter, using the same locale, because standalone month names
        // can be lowercase.
        dateView.setText(month.substring(0, 1).toUpperCase(locale) + month.substring(1, month.length()));
        TextView textView = this.countText;
        int i3 = dateHeaderItem.itemCount;
        String key = this.hasPhotos ? "photoInCommon" : "fileInCommon";
        String str;
        // Plural form suffix: "1" for one, "2" for few, "3" for many
        if (11 <= i3 && i3 <= 19) {
            str = i3 + " " + ((ThemeResolver) x1.Q0().b.b(Reflection.a(ThemeResolver.class), null, null)).getString(Intrinsics.l(key, "3"));
        } else {
            int i4 = i3 % 10;
            if (i4 == 1) {
                str = i3 + " " + ((ThemeResolver) x1.Q0().b.b(Reflection.a(ThemeResolver.class), null, null)).getString(Intrinsics.l(key, "1"));
            } else if (i4 == 0) {
                str = i3 + " " + ((ThemeResolver) x1.Q0().b.b(Reflection.a(ThemeResolver.class), null, null)).getString(Intrinsics.l(key, "3"));
            } else if (i4 < 5) {
                str = i3 + " " + ((ThemeResolver) x1.Q0().b.b(Reflection.a(ThemeResolver.class), null, null)).getString(Intrinsics.l(key, "2"));
            } else {
                str = i3 + " " + ((ThemeResolver) x1.Q0().b.b(Reflection.a(ThemeResolver.class), null, null)).getString(Intrinsics.l(key, "3"));
            }
        }
        textView.setText(str);
        // Clears any click listener left from a previous use of this row view, so date headers are
        // not clickable.
        this.itemView.setOnClickListener(null);
    }

    @Override // b.e.b.KoinComponent
    public Koin getKoin() {
        return x1.Q0();
    }

    @Override // app.ui.headers.BaseHeaderHolder
    public void recycle() {
    }
}
