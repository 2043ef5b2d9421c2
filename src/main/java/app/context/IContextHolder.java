package app.context;

import android.content.Context;

/**
 * Read-only access to the Context that ContextProvider holds.
 */
public interface IContextHolder {
    Context getContext();
}
