/*
 * Declares get and set access to a single Context.
 */
package app.context;

import android.content.Context;

public interface ContextProvider extends IContextHolder {
    void setContext(Context someContext);
    Context getContext();
}
