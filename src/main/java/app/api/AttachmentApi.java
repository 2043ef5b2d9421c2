package app.api;

import a0.l0;

import c0.f0.w_2;
import c0.f0.y_2;

/**
 * Yields a call for an l0 result from the given link.
 */
public interface AttachmentApi {
    @c0.f0.f
    @w_2
    c0.d<l0> download(@y_2 String link);
}
