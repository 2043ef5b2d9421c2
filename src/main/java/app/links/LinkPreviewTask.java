/*
 * Starts a preview lookup for each link in the list, in list order, and pairs each one with a
 * callback that writes its result back into that link. Each path is parsed into a URL first and
 * shared with the callback through a mutable reference, so the callback can fall back to it when
 * the result reports no final URL.
 */
package app.links;

import com.leocardz.link.preview.library.TextCrawler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.talnefen.messenger.database.database.Link;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class LinkPreviewTask extends Lambda implements Function1 {
    public final List<Link> links;
    public final LinksPresenterImpl presenter;

    @Override
    public Object invoke(Object task) {
        for (Link link : this.links) {
            // A fresh crawler for each link means no link's request cancels the request for
            // another link.
            TextCrawler previewTask = new TextCrawler();
            ObjectRef<URL> url = new ObjectRef<>();
            // A malformed path leaves url.element null. The raw path is then requested as is, and the
            // callback receives the null.
            try {
                url.element = new URL(link.getPath());
            } catch (MalformedURLException e) {
            }

            String firstUrl = link.getPath();
            if (url.element != null) {
                firstUrl = url.element.toString();
            }

            LinkPreviewCallback previewCallback = new LinkPreviewCallback(presenter, url, link);
            // Cancels a running lookup before starting the new one.
            previewTask.makePreview(previewCallback, firstUrl);
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public LinkPreviewTask(List<? extends Link> links, LinksPresenterImpl presenter) {
        super(1);
        // The cast is unchecked, and the list is held rather than copied, so changes made to it
        // later are seen when the task runs.
        this.links = (List<Link>) links;
        this.presenter = presenter;
    }
}
