/*
 * Backs the profile and PIN settings with stored state. Most methods resolve AppSettings,
 * MessageStore or FileStore from Koin on each call and read or write through them; the class keeps
 * no fields of its own. The clearing routines delete whole preference files and then write back
 * the few values that must survive. Avatar display reads a cached avatar.jpg and falls back to the
 * AvatarLoader placeholder.
 */
package app.secure;

import android.graphics.Bitmap;
import org.koin.java.KoinJavaComponent;
import android.graphics.BitmapFactory;

import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.media.avatar.AvatarLoader;
import app.message.data.MessageStore;
import app.passcode.task.LogoutThread;
import app.security.AppResourceAccess;
import app.settings2.AppSettings;



import org.koin.core.KoinComponent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ProfilePresenter extends AppResourceAccess  implements ProfileView, KoinComponent {

    @Override
    public void setHistoryLimit(int limit) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).setHistoryLimit(limit);
    }

    /**
     * Starts a new LogoutThread with the given callback on each call and returns at once; the
     * callback, for example ProfileAvatarCallback, receives the completion.
     */
    @Override
    public void loadAvatar(LogoutThread.LogoutCallback avatarLoadCallback){
        Intrinsics.checkNotNullParameter(avatarLoadCallback,"mCallback");
        LogoutThread logoutThread = new LogoutThread(avatarLoadCallback);
        logoutThread.start();
    }

    /**
     * Keeps only the history-enabled flag across the wipe: the flag is read first, the
     * APP_SETTINGS and HISTORY preference files are deleted, and then the flag is written back.
     */
    @Override
    public void showHistory() {
        boolean historyEnabled = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).isHistoryEnabled();
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).deletePrefsFiles("APP_SETTINGS","HISTORY");
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).setHistoryEnabled(historyEnabled);
    }

    @Override
    public int getHistoryLimit() {
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).getHistoryLimitSetting();
    }

    @Override
    public boolean isBiometricEnabled() {
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).isBiometricOn();
    }

    @Override
    public void clearHistory() {

                // The last sync time and the history-enabled flag are read before the three
                // preference files are deleted and restored afterwards, since reading them after
                // the delete would lose them. The MessageStore name is cleared in between.
                long lastSyncTime = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).getLastSyncTime();
                boolean isHistoryEnabled = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).isHistoryEnabled();
                ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).deletePrefsFiles( "APP_SETTINGS" ,"PRIVATE_SETTINGS","HISTORY");
                 ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null,null)).setName(null);
                 ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).setLastSyncTime(lastSyncTime);
                ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).setHistoryEnabled(isHistoryEnabled);
    }

    @Override
    public void setLastSync(long lastSync) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null,null)).setLastSyncTime(lastSync);
    }

    @Override
    public void clearCache() {
            // Only schedules an avatar refresh on AvatarLoader; no file is deleted here.
            AvatarLoader.instance.scheduleAvatarRefresh();
    }

    @Override
    public void showAvatar(CircleImageView imgView) {
        Intrinsics.checkNotNullParameter(imgView,"imgView");
        AvatarLoader avatarLoader = AvatarLoader.instance;
        Intrinsics.checkNotNullParameter(imgView,"imageView");
        try {

            // Reads avatar.jpg from the image attachment cache directory. A missing or empty file,
            // a bitmap that fails to decode, or any exception all end in the placeholder image.
            File avatarFile = new File(((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null,null)).getAttachmentCacheFile(AttachmentType.Image), "avatar.jpg");


            if (!avatarFile.exists() || avatarFile.length() == 0L) {
                imgView.setImageResource(avatarLoader.getPlaceholderRes());
                return;
            }


            Bitmap bmp = BitmapFactory.decodeFile( avatarFile.getPath());
            if (bmp == null) {
                imgView.setImageResource(avatarLoader.getPlaceholderRes());
                return;
            }
            imgView.setImageBitmap(bmp);

        } catch (Exception exception) {
            imgView.setImageResource(avatarLoader.getPlaceholderRes());
        }
    }

}
