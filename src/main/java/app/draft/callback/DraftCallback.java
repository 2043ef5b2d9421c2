/*
 * Callback contract for creating a draft, updating a draft's date by ticket id, and deleting a
 * draft by ticket id.
 */
package app.draft.callback;

public interface DraftCallback {
    void createDraft(long groupId, long ticketId, String text, long[] recipients,
                     long[] attachmentIds, long alarmDate);
    void updateDraftDate(long ticketId, long updateDate);
    void deleteDraft(Long ticketId);
}
