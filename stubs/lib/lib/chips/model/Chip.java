package lib.chips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for the chips widget's chip (the widget is shipped repackaged and no registry serves
 * it). One selected item of a chips input. Members keep the names the app's subclasses override:
 * {@code a()} avatar drawable, {@code b()} avatar uri, {@code d()} id, {@code e()} subtitle,
 * {@code f()} title, {@code g()} whether the chip may be filtered (listed as a suggestion).
 */
public abstract class Chip {

    public abstract Drawable a();

    public abstract Uri b();

    public abstract Object d();

    public abstract String e();

    public abstract String f();

    public abstract boolean g();
}
