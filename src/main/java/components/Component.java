package components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Tells a container how to make one instance of a type (or one entry of a set of them) and what
 * it needs from the container to do so.
 */
public final class Component<T> {
    private final List<Dependency> dependencies;
    private final Function<ComponentContainer, T> factory;

    private Component(List<Dependency> dependencies, Function<ComponentContainer, T> factory) {
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>();
    }

    /** An entry of the set of all {@code type} instances, which a container gives by getAll. */
    public static <T> Builder<T> intoSetBuilder(Class<T> type) {
        return new Builder<>();
    }

    public static <T> Component<T> intoSet(T value, Class<T> type) {
        return Component.intoSetBuilder(type).factory(container -> value).build();
    }

    public Function<ComponentContainer, T> getFactory() {
        return factory;
    }

    public static final class Builder<T> {
        private final List<Dependency> dependencies = new ArrayList<>();
        private Function<ComponentContainer, T> factory;

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Function<ComponentContainer, T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            return new Component<>(Collections.unmodifiableList(dependencies), factory);
        }
    }
}
