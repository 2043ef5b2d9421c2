/*
 * Stand-in for the swipe-back library's listener (com.r0adkll:slidr is not served).
 * onSlideClosed returns true when the listener has closed the screen itself.
 */
package com.r0adkll.slidr.model;

public interface SlidrListener {
    boolean onSlideClosed();
}
