package app.ui.animation;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds start and end callbacks for AnimationCallbackListener; an equal function is stored only
 * once.
 */
public final class AnimationCallbacks {
    
    public final Set<Function0<Unit>> onEndCallbacks = new LinkedHashSet<>();
    public final Set<Function0<Unit>> onStartCallbacks = new LinkedHashSet<>();

    /** onEndCallbacks seen as a set of any functions, so that untyped (raw) Function0 ends can be added. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Set<Function0<?>> actions = (Set) onEndCallbacks;
}
