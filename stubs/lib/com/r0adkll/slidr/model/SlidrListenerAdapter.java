/*
 * Stand-in for the swipe-back library's listener adapter (com.r0adkll:slidr is not served).
 */
package com.r0adkll.slidr.model;

public class SlidrListenerAdapter implements SlidrListener {
    @Override
    public boolean onSlideClosed() {
        return false;
    }
}
