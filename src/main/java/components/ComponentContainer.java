package components;

import java.util.Set;

/**
 * What a component's factory reads its dependencies from.
 */
public interface ComponentContainer {

    <T> T get(Class<T> type);

    <T> Set<T> getAll(Class<T> type);
}
