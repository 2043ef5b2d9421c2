/*
 * Singleton WhiteList whose isWhiteListed always returns false; BaseSecureActivity passes it to
 * the navigation guard on every startActivity.
 */
package app.security;

import app.navigation.guard.WhiteList;

public final class NoLockCondition implements WhiteList {

    public static final NoLockCondition INSTANCE = new NoLockCondition();

    @Override
    public final boolean isWhiteListed() {
        int resultCode = BaseSecureActivity.NO_RESULT_CODE;
        return false;
    }
}
