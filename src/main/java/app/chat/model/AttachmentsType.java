/*
 * Abstract base whose subclasses each pass a null constructor marker.
 */
package app.chat.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AttachmentsType {
    public AttachmentsType(DefaultConstructorMarker marker) { }
}
