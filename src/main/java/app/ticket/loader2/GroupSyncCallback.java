/*
 * Group sync callback adding nothing beyond ResultListener's result method.
 */
package app.ticket.loader2;

public interface GroupSyncCallback extends ResultListener {
}
