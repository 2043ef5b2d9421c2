package app.secure;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.media.avatar.AvatarLoader;
import app.message.data.MessageStore;
import app.passcode.task.LogoutThread;
import app.security.AppResourceAccess;
import app.settings2.AppSettings;

import b.b.g.a.t.b.KoinHolder;

import b.e.b.KoinComponent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Every call resolves AppSettings from Koin again. No instance is kept in a field.
 */
public final class ProfilePresenter extends AppResourceAccess  implements ProfileView, KoinComponent {

    @Override
    public void setHistoryLimit(int limit) {
        ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).setHistoryLimit(limit);
    }

    /**
     * The work runs on a new LogoutThread, off the calling thread. The callback is notified when
     * it finishes.
     */
    @Override
    public void loadAvatar(LogoutThread.LogoutCallback avatarLoadCallback){
        Intrinsics.e(avatarLoadCallback,"mCallback");
        LogoutThread logoutThread = new LogoutThread(avatarLoadCallback);
        logoutThread.start();
    }

    /**
     * Preserves the history-enabled flag: read it, clear APP_SETTINGS/HISTORY, then write it back.
     */
    @Override
    public void showHistory() {
        boolean historyEnabled = ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).isHistoryEnabled();
        ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).clearSettings("APP_SETTINGS","HISTORY");
        ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).setHistoryEnabled(historyEnabled);
    }

    @Override
    public int getHistoryLimit() {
        return ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).getHistoryLimitSetting();
    }

    @Override
    public boolean isBiometricEnabled() {
        return ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).isBiometricOn();
    }

    /**
     * The last sync time and the history flag are read before the three groups are cleared and
     * written back afterwards. Only these two values survive, and the MessageStore name becomes
     * null.
     */
    @Override
    public void clearHistory() {

                long lastSyncTime = ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).getLastSyncTime();
                boolean isHistoryEnabled = ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).isHistoryEnabled();
                ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).clearSettings( "APP_SETTINGS" ,"PRIVATE_SETTINGS","HISTORY");
                 ((MessageStore) getKoin().b.b(Reflection.a(MessageStore.class), null,null)).setName(null);
                 ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).restoreLastSyncTime(lastSyncTime);
                ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).setHistoryEnabled(isHistoryEnabled);
    }

    @Override
    public void setLastSync(long lastSync) {
        ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null,null)).setLastSyncTime(lastSync);
    }

    @Override
    public void clearCache() {
            // Only schedules an avatar refresh. No file is deleted here.
            AvatarLoader.instance.scheduleAvatarRefresh();
    }

    /**
     * Shows the placeholder when avatar.jpg is missing or zero bytes long, or when reading it
     * throws.
     */
    @Override
    public void showAvatar(CircleImageView imgView) {
        Intrinsics.e(imgView,"imgView");
        AvatarLoader avatarLoader = AvatarLoader.instance;
        Intrinsics.e(imgView,"imageView");
        try {

            File avatarFile = new File(((FileStore) KoinHolder.getKoin().b.b(Reflection.a(FileStore.class), null,null)).getAttachmentCacheFile(AttachmentType.Image), "avatar.jpg");


            if (!avatarFile.exists() || avatarFile.length() == 0L) {
                imgView.setImageResource(avatarLoader.getPlaceholderRes());
                return;
            }


            Bitmap bmp = BitmapFactory.decodeFile( avatarFile.getPath());
            imgView.setImageBitmap(bmp);

        } catch (Exception exception) {
            imgView.setImageResource(avatarLoader.getPlaceholderRes());
        }
    }

}
