/*
 * Supplies a fixed user ID of 1 through a static method instead of a field.
 */
package webapp.constant;

public class DefaultUserID {
    public static final int get() {
        return 1;
    }
}
