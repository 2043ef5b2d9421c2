/*
 * Tells DiffUtil how two snapshots of the picker's media list differ. Rows are the same item when
 * their ids match. Their contents count as unchanged only when all of these hold: the new position
 * is not changedIndex, the new file's id is not in selectionIds, and display name, mediaType and
 * bucket count agree. Any exception while comparing is logged and treated as a difference.
 */
package app.ui.filepicker;

import androidx.recyclerview.widget.DiffUtil;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class FileDiffCallback extends DiffUtil.Callback {
   /**
    * -1 disables forcing; any other value marks that new-list position as always changed. For
    * example, 5 makes areContentsTheSame(x, 5) false for every x.
    */
   public final int changedIndex;
   public final List<MediaFile> newList;
   public final List<MediaFile> oldList;
   /**
    * Ids whose rows are always reported as changed, whatever their name, type or count.
    */
   public final Set<Long> selectionIds;

   public FileDiffCallback(List<? extends MediaFile> oldDiff, List<? extends MediaFile> newDiff, int changedIndex, Set<Long> fileSelectionDifference) {
      super();
      Intrinsics.checkNotNullParameter(oldDiff, "oldDiff");
      Intrinsics.checkNotNullParameter(newDiff, "newDiff");
      Intrinsics.checkNotNullParameter(fileSelectionDifference, "fileSelectionDifference");
      this.oldList = (List<MediaFile>)oldDiff;
      this.newList = (List<MediaFile>)newDiff;
      this.changedIndex = changedIndex;
      this.selectionIds = fileSelectionDifference;
   }

   @Override
   public boolean areContentsTheSame(int oldPosition, int newPosition) {
      int changedIndex = this.changedIndex;
      if (changedIndex != -1 && newPosition == changedIndex) {
         return false;
      }

      try {
         MediaFile oldFile = this.oldList.get(oldPosition);
         MediaFile newFile = this.newList.get(newPosition);
         if (this.selectionIds.contains(newFile.id)) {
            return false;
         }

         if (Intrinsics.areEqual(oldFile.getDisplayName(), newFile.getDisplayName()) && oldFile.mediaType == newFile.mediaType) {
            // Buckets must also agree on their item count
            BucketMediaFile oldBucket;
            if (oldFile instanceof BucketMediaFile) {
               oldBucket = (BucketMediaFile)oldFile;
            } else {
               oldBucket = null;
            }

            // Non-bucket files yield null. So two plain files compare equal here, a bucket never
            // equals a plain file, and buckets with counts 3 and 4 differ.
            Integer oldCount = oldBucket == null ? null : Integer.valueOf(oldBucket.count);
            BucketMediaFile newBucket;
            if (newFile instanceof BucketMediaFile) {
               newBucket = (BucketMediaFile)newFile;
            } else {
               newBucket = null;
            }

            Integer newCount = newBucket == null ? null : Integer.valueOf(newBucket.count);
            return Intrinsics.areEqual(oldCount, newCount);
         }

         return false;
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }
   }

   @Override
   public boolean areItemsTheSame(int oldPosition, int newPosition) {
      boolean same;
      try {
         // Identity is the id alone, so a renamed file keeping its id is matched as the same item
         // with changed contents.
         same = this.oldList.get(oldPosition).id == this.newList.get(newPosition).id;
      } catch (Throwable e) {
         e.printStackTrace();
         same = false;
      }

      return same;
   }

   @Override
   public int getNewListSize() {
      return this.newList.size();
   }

   @Override
   public int getOldListSize() {
      return this.oldList.size();
   }
}
