/*
 * Shows user avatars in Fresco drawee views and keeps the image cache in step with each contact's
 * update date. A FrescoSignature per user id stores the last update date the loader has seen. When
 * a contact's update date is newer, the stored value is raised and the avatar URI is evicted from
 * Fresco's cache, so the next request fetches the image again. refreshCurrentAvatar forces that
 * for the signed-in user by zeroing the signature and evicting now, and scheduleAvatarRefresh
 * queues a background avatar download for that user. Dependencies come from the global Koin
 * container on each call.
 */
package app.media.avatar;

import org.talnefen.messenger.R;
import android.content.res.Resources;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.DimenRes;

import app.context.ContextProvider;
import app.cache.translit.AvatarUrlBuilder;
import app.data.repository.SignatureRepository;
import app.message.data.MessageStore;
import app.task.queue.TaskQueue;
import app.network.task2.TaskService;
import app.theme.api.ThemeResolver;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.FrescoSignature;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AvatarLoader implements KoinComponent {
    public static final KoinHolder koinHolder;

    public static final AvatarLoader instance;

    static {
        koinHolder = new KoinHolder();
        instance = new AvatarLoader();
    }


    /**
     * Resolves the themed placeholder drawable through ThemeResolver on each call; nothing is
     * cached here.
     */
    public final int getPlaceholderRes() {
        ThemeResolver themeResolver = (ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);

        return themeResolver.getDrawableResId(R.attr.avatarPlaceholderIcon);
    }

    /**
     * Same lookup as the placeholder, for the image shown when loading fails.
     */
    public final int getErrorRes() {
        ThemeResolver resolver = (ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
        return resolver.getDrawableResId(R.attr.avatarErrorIcon);
    }

    @Override
    public Koin getKoin() {

        return KoinJavaComponent.getKoin();
    }

    public final void refreshCurrentAvatar() {
        MessageStore messageStore = (MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
        long currentUserId = messageStore.getCurrentUserId();

        SignatureRepository signatureRepository = (SignatureRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SignatureRepository.class), null, null);
        FrescoSignature s = signatureRepository.findSignature(currentUserId);
        if (s != null) {
            SignatureRepository signatureRepository2 = (SignatureRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SignatureRepository.class), null, null);

            // A zero timestamp is older than any positive update date, so the next showAvatar for
            // this user evicts and reloads the image again.
            s.setTimestamp(0L);

            signatureRepository2.saveSignatures(s);
        }

        DatabaseService dbService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        Contact user = dbService.findContactById(currentUserId);

        // Without a local contact or picture source there is no URL to evict, but the signature
        // reset above still stands.
        if (user == null) {
            return;
        } else {
            AvatarUrlBuilder urlBuilder = AvatarUrlBuilder.instance;

            String pictureSrc = user.getPictureSrc();

            if (pictureSrc == null) {
                return;
            }

            Intrinsics.checkNotNullExpressionValue(pictureSrc, "user.pictureSrc");

            String url = urlBuilder.avatarUrl(pictureSrc);

            Uri uri = Uri.parse(url);

            // Eviction goes by the same built URL that showAvatar requests, so the cached copy for
            // that view is dropped.
            Fresco.getImagePipeline().evictFromCache(uri);
        }

    }

    /**
     * Converts a dimension resource to whole pixels for the app context's screen density.
     */
    public final int getDimensionPixels(@DimenRes int resId) {
        ContextProvider contextProvider = (ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null);
        Resources resources = contextProvider.getContext().getResources();

        return resources.getDimensionPixelSize(resId);
    }

    /**
     * Views get the placeholder when the user or picture source is missing. Otherwise the failure
     * and placeholder images are set, the signature is checked, and a square request of size by
     * size pixels is attached as a new controller.
     */
    public final void showAvatar(Contact user, SimpleDraweeView avatar, int size) { // показать аватар
        Intrinsics.checkNotNullParameter(avatar, "avatar"); // обязательно аватар
        if (user == null) {
            avatar.setActualImageResource(getPlaceholderRes()); // устанавливаем заглушку
            return;
        }

        String avatarUrl = user.getPictureSrc(); // достаем юрл пользователя

        // The literal string "null" and the default image path count as no avatar, the same as a
        // null source.
        if (avatarUrl == null || Intrinsics.areEqual("null", avatarUrl) || Intrinsics.areEqual("/img/user.png", avatarUrl)) { // если нет аватарки

            avatar.setActualImageResource(getPlaceholderRes()); // сетим заглушку

            return;
        }

        AvatarUrlBuilder avatarUrlBuilder = AvatarUrlBuilder.instance; // берем строитель


        String pictureSrc = user.getPictureSrc(); // берем аватар


        Intrinsics.checkNotNullExpressionValue(pictureSrc, "user.pictureSrc"); // обязатально


        String avatarUrlNew = avatarUrlBuilder.avatarUrl(pictureSrc); // строим ссыдлку.

        Uri uri = Uri.parse(avatarUrlNew); // делаем юри

        GenericDraweeHierarchy hierarchy = avatar.getHierarchy();

        // Failure and placeholder images are set before the controller so they apply to this
        // request.
        int errorRes1 = getErrorRes();

        hierarchy.setFailureImage(errorRes1);


        int errorRes2 = getPlaceholderRes();
        avatar.getHierarchy().setPlaceholderImage(errorRes2);

        Function0<Unit> onInvalidated = () -> {
            Fresco.getImagePipeline().evictFromCache(uri);
            return Unit.INSTANCE;
        };

        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(onInvalidated, "onInvalid");

        SignatureRepository signatureRepository = (SignatureRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SignatureRepository.class), null, null);

        long id = user.getId();

        FrescoSignature signature = signatureRepository.findSignature(id);

        Unit signature2;
        if (signature == null) {
            signature2 = null;
        } else {
            FrescoSignature s = signature;


            // Example: with a stored 100 and an update date of 150, the signature is saved as 150
            // and the URI evicted; a later call with 150 leaves the cache alone.
            if (s.getTimestamp() < user.getUpdateDate()) {
                long updateDate = user.getUpdateDate();

                s.setTimestamp(updateDate);

                SignatureRepository signatureRepository2 = (SignatureRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SignatureRepository.class), null, null);

                FrescoSignature[] sig = new FrescoSignature[]{s};

                signatureRepository2.saveSignatures(sig);

                onInvalidated.invoke();
            }

            signature2 = Unit.INSTANCE;
        }

        // A user with no signature gets one at the current update date, and no eviction happens on
        // this call.
        if (signature2 == null) {
            FrescoSignature signature3;
            signature3 = new FrescoSignature(user.getId(), user.getUpdateDate());

            SignatureRepository signatureRepository2 = (SignatureRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SignatureRepository.class), null, null);

            signatureRepository2.saveSignatures(signature3);
        }


        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

        // Asks Fresco to decode the image scaled down toward size by size pixels instead of at
        // full resolution.
        builder.setResizeOptions(new ResizeOptions(size, size));

        ImageRequest request = builder.build();


        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();

        controllerBuilder.setImageRequest(request);

        // A new controller replaces any request the view held before, for example when the view is
        // reused for another user.
        avatar.setController(controllerBuilder.build());


    }

    public final void scheduleAvatarRefresh() {
        // достаем сервис сообщений.
        MessageStore messageStore = (MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
        // достаем ИД текущего юзера.
        long currentUserId = messageStore.getCurrentUserId();
        // достаем базу из инжектора
        DatabaseService dbService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        // достаем текущего пользователя
        Contact user = dbService.findContactById(currentUserId);

        if (user == null) { // нет контакта текущего пользователя
            return;
        }

        TaskService taskService = (TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null);
        // The key is computed from the "avatar" tag and the user id, so the task is identified per
        // user.
        int key = taskService.computeKey("avatar", currentUserId);
        Function0 task = new FileDownloadManager(key);

        MessageStore messageService = (MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);

        // During sync the task is deferred 300 ms on the main thread and then goes through a token
        // refresh. ScheduledTask hands the id to ReleaseTask classes that negate it, so both paths
        // post the task with the same key and -currentUserId.
        if (messageService.isSyncing()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ScheduledTask(task, key, currentUserId), 300L);
        } else {
            TaskQueue taskQueue = (TaskQueue) getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null);

            taskQueue.postAtFront(task, key, -currentUserId);
        }
    }
}
