/*
 * Immutable error value that pairs a numeric code with a description and compares equal by both
 * fields.
 */
package app.core.result;

import kotlin.jvm.internal.Intrinsics;

public final class DtoError {

    public final int    code;
    public final String description;

    public DtoError( final int code, final String description ) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "[DTO error " + this.code + " / " + this.description;
    }

    @Override
    public boolean equals( final Object obj ) {
        if( this == obj ) {
            return true;
        }
        if( !(obj instanceof DtoError) ) {
            return false;
        }
        final DtoError rhs = (DtoError)obj;
        // Intrinsics.areEqual compares descriptions null-safely, so two errors with the same code
        // and null descriptions are equal.
        return this.code == rhs.code && Intrinsics.areEqual( this.description, rhs.description );
    }

    @Override
    public int hashCode() {
        // For example, code 2 with description "x" gives 120 + 62 = 182.
        return this.description.hashCode() + (this.code * 31);
    }
}
