package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-Link-Preview's result (com.leocardz.link.preview.library, not served by a
 * registry): what {@link TextCrawler} read from a page. Only the members the app reads are here.
 */
public class SourceContent {
    private final List<String> images = new ArrayList<>();
    private String url = "";
    private String finalUrl = "";
    private String title = "";
    private String description = "";

    public List<String> getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    /** The page's address after redirects. */
    public String getFinalUrl() {
        return finalUrl;
    }

    void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }
}
