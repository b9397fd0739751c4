package app.util;

/**
 * Marks the screens that take part in the runtime permission requests.
 */
public interface PermissionCallback {
}
