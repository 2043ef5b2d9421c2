package app.input.spacecheck.fix;

import android.widget.EditText;
import org.koin.java.KoinJavaComponent;

import app.di.KoinHolder;
import org.koin.core.KoinComponent;
import org.koin.core.Koin;

import kotlin.jvm.internal.Intrinsics;

/**
 * Сущность, которая позволить автоматически удалять пробелы из введенного текста,
 * а также информировать в этом пользователя.
 * <p>
 * Для разных реализация этой сущности необходим разный набор UI компонентов.
 *
 * @see app.input.spacecheck.hint.SettingsSpaceCorrector
 * @see app.input.spacecheck.SpaceValidator
 * @see SpaceFocusListener
 */
public abstract class SpaceCorrector implements KoinComponent {

    /**
     * Получает текст ошибки из сервиса ресурсов по типу поля
     *
     * @param errorCode тип поля ввода
     */
    public String getErrorText(int errorCode) {
        String errorMessage;
        // Codes 2–5 each map to their own field message. A missing string makes the null check
        // below throw.
        switch (errorCode) {
            case 2:
                errorMessage = KoinHolder.getThemeResolver(this).getString("email_no_space");
                Intrinsics.checkNotNullExpressionValue(errorMessage,
                        "resourceService.getString(\"email_no_space\")");
                break;
            case 3:
                errorMessage = KoinHolder.getThemeResolver(this).getString("password_no_space");
                Intrinsics.checkNotNullExpressionValue(errorMessage,
                        "resourceService.getString(\"password_no_space\")");
                break;
            case 4:
                errorMessage = KoinHolder.getThemeResolver(this).getString("first_name_no_space");
                Intrinsics.checkNotNullExpressionValue(errorMessage,
                        "resourceService.getString(\"first_name_no_space\")");
                break;
            case 5:
                errorMessage = KoinHolder.getThemeResolver(this).getString("last_name_no_space");
                Intrinsics.checkNotNullExpressionValue(errorMessage,
                        "resourceService.getString(\"last_name_no_space\")");
                break;
            // Any other code gets an empty message, including 1. Subclasses resolve code 1
            // themselves before falling back to this method.
            default:
                errorMessage = "";
                break;
        }
        return errorMessage;
    }

    /**
     * Отображает алерт для информирования пользователя о проблеме с вводимым значением.
     */
    public abstract void showError();

    /**
     * Убирает алерт.
     */
    public abstract void hideError();

    /**
     * The field that the filter attaches its click and focus listeners to, so it must not be null.
     */
    public final EditText editText;

    public SpaceCorrector(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        this.editText = editText;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
