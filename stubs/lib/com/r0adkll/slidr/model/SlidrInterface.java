/*
 * Stand-in for the swipe-back library's handle on an attached panel (com.r0adkll:slidr is not
 * served): a locked panel ignores slides.
 */
package com.r0adkll.slidr.model;

public interface SlidrInterface {
    void lock();

    void unlock();
}
