package app.navigation.guard;

/**
 * NavigationGuard runs its callback only when canNavigate() returns false.
 */
public interface NavigationChecker {
    /**
     * Возвращает true, если переход нужно запретить
     */
    boolean canNavigate();
}
