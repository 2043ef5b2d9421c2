package app.profile.edit;

import android.widget.Toast;

import app.media.avatar.AvatarLoader;
import app.ui.contract.ViewHost;
import app.di.KoinHolder;

/**
 * Обёртка над анонимным {@code Runnable} — сообщение о завершении
 * загрузки файла и обновление экрана.
 */
public final class FileDownloadCompleteRunnable implements Runnable {

    public final ProfileEditPresenter profileEditPresenter;

    public FileDownloadCompleteRunnable(ProfileEditPresenter profileEditPresenter) {
        this.profileEditPresenter = profileEditPresenter;
    }

    @Override
    public void run() {
        // Toast, avatar refresh and screen refresh all run only when KoinHolder.isContextAlive returns true for this
        // context.
        if (KoinHolder.isContextAlive(profileEditPresenter.view.getContext())) {
            ViewHost view = profileEditPresenter.view;
            view.showToast(view.getLocalizedString("fileDownloadComplete"), Toast.LENGTH_SHORT);
            // The avatar is refreshed before the screen is redrawn.
            AvatarLoader.instance.refreshCurrentAvatar();
            profileEditPresenter.view.refresh();
        }
    }
}
