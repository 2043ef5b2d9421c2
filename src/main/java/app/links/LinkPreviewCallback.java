/*
 * Receives the result of one link preview lookup, writes it into that link and saves the link
 * through the presenter's model. If the result's first image has a .png, .jpg or .jpeg path, that
 * image becomes the picture and the final URL, or else the URL parsed earlier and held in the
 * shared reference, becomes the path. Otherwise, when a final URL exists, the site's favicon at
 * the root of its host is used as the picture. In both cases the link is marked checked and its
 * own update runs before the model call.
 */
package app.links;

import java.net.URL;

import org.talnefen.messenger.database.database.Link;

import com.leocardz.link.preview.library.SourceContent;

import kotlin.jvm.internal.Ref.ObjectRef;

/** Stores the fetched preview data into its link. */
public final class LinkPreviewCallback implements com.leocardz.link.preview.library.LinkPreviewCallback {
    public final LinksPresenterImpl presenter;
    public final ObjectRef<URL> urlRef;
    public final Link link;

    public LinkPreviewCallback(LinksPresenterImpl presenter, ObjectRef<URL> urlRef, Link link) {
        this.presenter = presenter;
        this.urlRef = urlRef;
        this.link = link;
    }

    /**
     * Any failure, including a malformed final URL, is rethrown unchanged through sneakyThrow
     * instead of being wrapped.
     */
    @Override
    public void onPos(SourceContent result, boolean isNull) {
        try {
            // A null result leaves the link unchanged and unsaved.
            if (result == null) return;

            if (result.getImages().size() > 0) {
                String image = result.getImages().get(0);
                if (isImageUrl(image)) {
                    // have an image link.
                    String finalLink = result.getFinalUrl() == null ? (urlRef.element == null ? null : String.valueOf(urlRef.element)) : result.getFinalUrl();
                    // When the final URL and the parsed URL are both null, the stored path is
                    // kept.
                    if (finalLink != null) this.link.setPath(finalLink);
                    this.link.setPicLink(image);
                    this.link.setTitle(result.getTitle());
                    this.link.setDescription(result.getDescription());
                    this.link.setChecked(true);
                    link.update();

                    System.out.println((Object) ("updating link = " + link.getTitle()));
                    presenter.model.updateLink(link);
                    return;
                }
            }
            // Might be a link to the WebPage or a FavIcon
            if (result.getFinalUrl() != null) {
                // A malformed final url throws MalformedURLException, which is rethrown unchecked
                // below.
                URL url = new URL(result.getFinalUrl());
                this.link.setPath(url.toString());
                this.link.setPicLink(url.getProtocol() + "://" + url.getHost() + "/" + "favicon.ico");
                this.link.setTitle(result.getTitle());
                this.link.setDescription(result.getDescription());
                this.link.setChecked(true);
                link.update();

                System.out.println((Object) ("updating link = " + link.getTitle()));
                presenter.model.updateLink(link);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPre() {}

    private boolean isImageUrl(String path) {
        try {
            String pathLower = new URL(path).getPath().toLowerCase();
            return pathLower.endsWith(".png")
                    || pathLower.endsWith(".jpg")
                    || pathLower.endsWith(".jpeg");
        } catch (Exception e) {
            return false;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast does nothing and the original throwable propagates
        // as is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
