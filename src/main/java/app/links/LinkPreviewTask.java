package app.links;

import android.os.AsyncTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.talnefen.messenger.database.database.Link;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Starts one preview lookup per link, each reporting to its own LinkPreviewCallback.
 */
public final class LinkPreviewTask extends Lambda implements Function1 {
    public final List<Link> links;
    public final LinksPresenter2 presenter;

    @Override
    public Object invoke(Object task) {
        for (Link link : this.links) {
            b.a.a.p0.a.d.a.a.a.e previewTask = new b.a.a.p0.a.d.a.a.a.e();
            ObjectRef<URL> url = new ObjectRef<>();
            // A malformed path leaves url.d0 null. The raw path is then requested as is, and the
            // callback receives the null.
            try {
                url.d0 = new URL(link.getPath());
            } catch (MalformedURLException e) {
            }

            String firstUrl = link.getPath();
            // When parsing succeeded, the URL's normalised string is requested instead of the raw
            // path.
            if (url.d0 != null) {
                firstUrl = url.d0.toString();
            }

            LinkPreviewCallback previewCallback = new LinkPreviewCallback(presenter, url, link);
            b.a.a.p0.a.d.a.a.a.b_2 options = new b.a.a.p0.a.d.a.a.a.b_2();
            previewTask.a_4 = previewCallback;
            // Cancels a running lookup before starting the new one.
            AsyncTask running = previewTask.b_4;
            if (running != null) {
                running.cancel(true);
            }
            (previewTask.b_4 = previewTask.new a(options, null)).execute(new String[]{firstUrl});
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public LinkPreviewTask(List<? extends Link> links, LinksPresenter2 presenter) {
        super(1);
        // The list is only read, so viewing the wildcard list as List<Link> never inserts a wrong
        // type.
        this.links = (List<Link>) links;
        this.presenter = presenter;
    }
}
