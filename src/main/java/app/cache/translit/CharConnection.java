/*
 * Value holder that wraps a list of strings. Equality, hash and text form are all delegated to
 * that list, so two instances are equal exactly when their lists are equal.
 */
package app.cache.translit;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CharConnection {

    public final List<String> list;

    public CharConnection(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The list is stored without a copy, so later changes to it also change this instance's
        // equality and hash.
        this.list = list;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CharConnection)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.list, ((CharConnection) other).list)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.list.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder("CharConnection(list=").append(this.list).append(')').toString();
    }
}
