/*
 * Stand-in for the swipe-back library's configuration (com.r0adkll:slidr is not served): whether a
 * slide must start at the screen's edge, and the listener told of the slide.
 */
package com.r0adkll.slidr.model;

public class SlidrConfig {
    private boolean edgeOnly;
    private SlidrListener listener;

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    public SlidrListener getListener() {
        return listener;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder edge(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public Builder listener(SlidrListener listener) {
            config.listener = listener;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
