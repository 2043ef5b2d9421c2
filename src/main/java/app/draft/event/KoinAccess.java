package app.draft.event;

import app.common.utils.android.koin.helpers.KoinHolder;
import b.e.b.Koin;
import b.e.b.KoinComponent;

public final class KoinAccess implements KoinComponent {
    public static final KoinAccess instance = new KoinAccess();

    /**
     * Resolves through KoinHolder on every call; holds no container itself.
     */
    @Override
    public Koin getKoin() {
        return KoinHolder.getKoin();
    }

}
