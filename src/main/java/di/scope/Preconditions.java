/*
 * Provides static null checks. checkSet throws IllegalStateException naming the expected class
 * when a value is missing. The other three throw NullPointerException through
 * Objects.requireNonNull and return their argument, so they can wrap an expression inline. The two
 * return checks differ only in their message.
 */
package di.scope;

import java.util.Objects;

public final class Preconditions {

    /**
     * clazz is used only for its canonical name in the message.
     */
    public static <T> void checkSet(T value, Class<T> clazz) {
        if (value == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNull(T object) {
        Objects.requireNonNull(object);
        return object;
    }

    public static <T> T checkComponentReturn(T reference) {
        Objects.requireNonNull(reference, "Cannot return null from a non-@Nullable component method");
        return reference;
    }

    public static <T> T checkProvidesReturn(T reference) {
        Objects.requireNonNull(reference, "Cannot return null from a non-@Nullable @Provides method");
        return reference;
    }
}
