/*
 * Checks that the UserAgentSource from UserAgentProvider describes version pairs as name/version,
 * separated by spaces. It first uses the components held by the container, then adds entries
 * registered in VersionRegistry after them. The fake container returns one LinkedHashSet for any
 * type, so insertion order fixes the expected string.
 */
package app.version;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

import components.ComponentContainer;

public class UserAgentProviderTest {

    @Test
    public void describeListsTheNameVersionPairs() {
        Set<VersionInfo> entries = new LinkedHashSet<>();
        ComponentContainer container = new ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                return null;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> Set<T> getAll(Class<T> type) {
                return (Set<T>) entries;
            }
        };
        // Each component's factory is applied to the fake container, and the VersionInfo it yields
        // is stored in the shared set.
        entries.add((VersionInfo) UserAgentComponents.createPairComponent("app", "2.1")
                .getFactory().apply(container));
        entries.add((VersionInfo) UserAgentComponents.createComponent("sdk", context -> "34")
                .getFactory().apply(container));

        UserAgentSource source = UserAgentProvider.create().getFactory().apply(container);
        assertEquals("app/2.1 sdk/34", source.describe());

        // The registry is a global singleton, so finally removes the entry to keep other tests
        // unaffected. Calling describe again on the same source shows that it reads the registry
        // on each call.
        VersionInfo registered = VersionInfo.of("rx", "2.2");
        VersionRegistry.getInstance().getVersions().add(registered);
        try {
            assertEquals("app/2.1 sdk/34 rx/2.2", source.describe());
        } finally {
            VersionRegistry.getInstance().getVersions().remove(registered);
        }
    }
}
