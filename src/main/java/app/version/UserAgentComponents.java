/*
 * Creates components that each contribute one VersionInfo into a set of VersionInfo, which
 * UserAgentProvider later collects. A component either computes its value from the Context when
 * the container builds it, or carries a fixed name and value.
 */
package app.version;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public class UserAgentComponents {
    public interface Extractor<T> {
        String extract(T object);
    }

    /**
     * Declares Context as a required dependency, so the container must supply one before the
     * factory runs the extractor.
     */
    public static Component<?> createComponent(String name, Extractor<Context> extractor) {
        return Component.intoSetBuilder(VersionInfo.class)
                .add(Dependency.required(Context.class))
                .factory(container -> buildInfo(name, extractor, container))
                .build();
    }

    public static Component<?> createPairComponent(String name, String value) {
        return Component.intoSet(VersionInfo.of(name, value), VersionInfo.class);
    }

    /**
     * The extractor runs once per component creation. Its result is used as the version for the
     * given name.
     */
    private static VersionInfo buildInfo(String name, Extractor<Context> extractor, ComponentContainer container) {
        Context context = container.get(Context.class);
        return VersionInfo.of(name, extractor.extract(context));
    }
}
