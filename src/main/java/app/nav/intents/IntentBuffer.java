/*
 * Holds a Context and a mutable list of intents that starts empty; IntentRouter appends to this
 * list when it routes through the buffer.
 */
package app.nav.intents;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntentBuffer {
    public final Context context;
    public final List<Intent> intents;

    public IntentBuffer(Context context, DefaultConstructorMarker marker) {
        super();
        this.context = context;
        this.intents = new ArrayList<>();
    }
}
