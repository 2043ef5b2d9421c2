package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for Android-Link-Preview's crawler (com.leocardz.link.preview.library, not served by a
 * registry): fetches a page off the main thread with jsoup and reads its title, description and
 * pictures (Open Graph tags first, then the page's own title, description and images). Only the
 * members the app calls are here.
 */
public class TextCrawler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Future<?> running;

    /** Cancels a lookup still running, then fetches url and tells callback on the main thread. */
    public void makePreview(LinkPreviewCallback callback, String url) {
        if (running != null) {
            running.cancel(true);
        }
        callback.onPre();
        running = EXECUTOR.submit(() -> {
            SourceContent content = new SourceContent();
            content.setUrl(url);
            content.setFinalUrl(url);
            boolean isNull = true;
            try {
                Connection.Response response = Jsoup.connect(url).followRedirects(true).execute();
                Document page = response.parse();
                content.setFinalUrl(response.url().toString());
                content.setTitle(first(page.select("meta[property=og:title]").attr("content"), page.title()));
                content.setDescription(first(page.select("meta[property=og:description]").attr("content"),
                        page.select("meta[name=description]").attr("content")));
                for (Element image : page.select("meta[property=og:image]")) {
                    content.getImages().add(image.absUrl("content"));
                }
                if (content.getImages().isEmpty()) {
                    for (Element image : page.select("img[src]")) {
                        content.getImages().add(image.absUrl("src"));
                    }
                }
                isNull = false;
            } catch (Exception unreadable) {
                // The callback still gets the urls, with isNull set.
            }
            if (!Thread.currentThread().isInterrupted()) {
                boolean nothing = isNull;
                mainThread.post(() -> callback.onPos(content, nothing));
            }
        });
    }

    private static String first(String preferred, String fallback) {
        return preferred == null || preferred.isEmpty() ? fallback : preferred;
    }
}
