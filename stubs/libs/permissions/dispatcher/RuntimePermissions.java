/*
 * Stand-in for PermissionsDispatcher 2 (not served here): the annotation, kept for the reader.
 * The dispatcher it would generate is checked in beside the activity.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
