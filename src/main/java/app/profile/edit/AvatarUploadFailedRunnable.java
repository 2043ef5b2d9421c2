/*
 * Runnable that shows a short toast saying the avatar upload failed, using the presenter's
 * translation and its view.
 */
package app.profile.edit;

import android.widget.Toast;

import app.transfer.event.OnAvatarUploadingFail;

/**
 * Обёртка над анонимным {@code Runnable} — сообщение «загрузка аватара
 * не удалась».
 */
public final class AvatarUploadFailedRunnable implements Runnable {

    public final ProfileEditPresenter presenter;

    public final OnAvatarUploadingFail event;

    public AvatarUploadFailedRunnable(ProfileEditPresenter presenter,
                                      OnAvatarUploadingFail event) {
        this.presenter = presenter;
        this.event = event;
    }

    @Override
    public void run() {
        // The message is looked up by key through the presenter rather than written inline, then
        // shown with LENGTH_SHORT.
        String msg = presenter.translate("avatar_uploading_fail");
        presenter.view.showToast(msg, Toast.LENGTH_SHORT);
    }
}
