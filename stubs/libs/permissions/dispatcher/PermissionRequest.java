/*
 * Stand-in for PermissionsDispatcher 2 (not served here): the request handed to a rationale.
 */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
