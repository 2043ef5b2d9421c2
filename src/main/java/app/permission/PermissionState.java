package app.permission;

/**
 * Results of PermissionChecker: granted, denied but askable, or blocked.
 */
public enum PermissionState {
    GRANT,
    DENY,
    DENY_ALL_TIME;

    PermissionState() {
    }
}
