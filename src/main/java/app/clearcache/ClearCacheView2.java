/*
 * View contract for the clear-cache screen; it adds nothing to ViewHost.
 */
package app.clearcache;

import app.ui.contract.ViewHost;

public interface ClearCacheView2 extends ViewHost {

}
