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

    /** onEndCallbacks, under the name the chat screen adds its fab's show/hide ends by. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Set<Function0<?>> actions = (Set) onEndCallbacks;
}
