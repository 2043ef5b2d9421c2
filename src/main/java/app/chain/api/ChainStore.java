/*
 * Per-chain storage queries and updates keyed by chain id: listing chains and members, hidden and
 * locked flags, ownership, saving attachments and removal.
 */
package app.chain.api;

import android.net.Uri;

import java.util.List;

public interface ChainStore {
    List<Long> getAllChainIds();

    List<Long> getMemberIds(long chainId);

    boolean isHidden(long chainId);

    boolean isLocked(long chainId);

    void saveAttachment(long chainId, long targetId, boolean flag, String text, String otherText, Uri uri);

    void setOwner(long chainId, long ownerId);

    boolean containsMember(long chainId, long memberId);

    void removeChain(long chainId);
}
