/*
 * Kotlin observable delegate for the PreparedMeta render flag. After each assignment it reads the
 * new Boolean and, when it is false, zeroes the owner's preparedInvalidationTimestamp.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class PreparedForRenderObservable extends ObservableProperty {
    
    public final PreparedMeta preparedMeta;

    /**
     * capturedValue is ignored, and initialValue becomes the delegate's starting value.
     */
    public PreparedForRenderObservable(Object capturedValue, Object initialValue, PreparedMeta preparedMeta) {
        super(initialValue);
        this.preparedMeta = preparedMeta;
    }

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        // The unboxing cast throws if a null or non-Boolean value is stored.
        boolean bool = (Boolean) newValue;
        
        // Clearing the flag also resets the invalidation timestamp
        if (!bool) { this.preparedMeta.preparedInvalidationTimestamp = 0L; }
    }
}
