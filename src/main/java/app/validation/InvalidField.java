/*
 * Value pair of a field name and a description of the problem with that field. Equality, hash and
 * text form cover both values, and the constructor rejects null for either, so equals and hashCode
 * need no null handling.
 */
package app.validation;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidField {

    public final String fieldName;

    public final String description;

    public InvalidField(String fieldName, String description) {
        Intrinsics.checkNotNullParameter(fieldName, "fieldName");
        Intrinsics.checkNotNullParameter(description, "description");
        this.fieldName = fieldName;
        this.description = description;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InvalidField)) {
            return false;
        }
        InvalidField invalidField = (InvalidField) other;
        if (!Intrinsics.areEqual(this.fieldName, invalidField.fieldName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, invalidField.description)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // fieldName's hash times 31, plus description's hash. Because the two parts are weighted
        // differently, swapping the two strings generally changes the hash.
        return this.description.hashCode() + (this.fieldName.hashCode() * 31);
    }

    @Override
    public String toString() {
        // Example: new InvalidField("email", "empty") prints "InvalidField(fieldName=email,
        // description=empty)".
        return new StringBuilder("InvalidField(fieldName=").append(this.fieldName).append(", description=").append(this.description).append(')').toString();
    }
}
