/*
 * Two jobs: refresh messages with local mentions; reload tickets' orphaned attachments.
 */
package app.draft.maintenance;

public interface DraftMaintenanceJobs {
  void refreshMentions();
  
  void cleanOrphanAttachments();
  
}
