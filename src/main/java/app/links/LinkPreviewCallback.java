package app.links;

import java.net.URL;

import org.talnefen.messenger.database.database.Link;

import kotlin.jvm.internal.Ref.ObjectRef;

/** Stores the fetched preview data into its link. */
public final class LinkPreviewCallback implements b.a.a.p0.a.d.a.a.a.c_2 {
    public final LinksPresenter2 presenter;
    public final ObjectRef<URL> urlRef;
    public final Link link;

    public LinkPreviewCallback(LinksPresenter2 presenter, ObjectRef<URL> urlRef, Link link) {
        this.presenter = presenter;
        this.urlRef = urlRef;
        this.link = link;
    }

    @Override
    public void b(b.a.a.p0.a.d.a.a.a.d result, boolean isNull) {
        try {
            if (result == null) return;

            if (result.f.size() > 0) {
                String image = (String) result.f.get(0);
                if (isImageUrl(image)) {
                    // have an image link.
                    String finalLink = result.e == null ? String.valueOf(urlRef.d0) : result.e;
                    this.link.setPath(finalLink);
                    this.link.setPicLink(image);
                    this.link.setTitle(result.c);
                    this.link.setDescription(result.d);
                    this.link.setChecked(true);
                    link.update();

                    System.out.println((Object) ("updating link = " + link.getTitle()));
                    presenter.repository.updateLink(link);
                    return;
                }
            }
            // Might be a link to the WebPage or a FavIcon
            if (result.e != null) {
                // A malformed result.e throws MalformedURLException, which is rethrown unchecked
                // below.
                URL url = new URL(result.e);
                this.link.setPath(url.toString());
                this.link.setPicLink(url.getProtocol() + "://" + url.getHost() + "/" + "favicon.ico");
                this.link.setTitle(result.c);
                this.link.setDescription(result.d);
                this.link.setChecked(true);
                link.update();

                System.out.println((Object) ("updating link = " + link.getTitle()));
                presenter.repository.updateLink(link);
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, including checked ones, from a method that
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void a() {}

    private boolean isImageUrl(String path) {
        try {
            // Only the URL path is tested, so a query string cannot hide the extension, and ".PNG"
            // also matches. A malformed URL gives false.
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
        throw (T) thrown;
    }
}
