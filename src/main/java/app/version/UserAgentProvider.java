/*
 * Builds a user-agent style description from VersionInfo entries. The entries contributed to the
 * container are formatted once at construction. VersionRegistry entries are formatted again on
 * each describe call and appended after a space.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public class UserAgentProvider implements UserAgentSource {
    private final String summary;
    private final VersionRegistry extraInfo;

    UserAgentProvider(Set<VersionInfo> components, VersionRegistry extraInfo) {
        // Formatted once here, so the summary reflects the set's contents at construction time.
        this.summary = formatInfo(components);
        this.extraInfo = extraInfo;
    }

    public static Component<UserAgentSource> create() {
        return Component.builder(UserAgentSource.class)
                .add(Dependency.setOf(VersionInfo.class))
                .factory(UserAgentProvider::createInstance)
                .build();
    }

    /**
     * The registry comes from VersionRegistry.getInstance rather than from the container.
     */
    private static UserAgentSource createInstance(ComponentContainer container) {
        return new UserAgentProvider(
                container.getAll(VersionInfo.class),
                VersionRegistry.getInstance());
    }

    // Joins the entries as "name/version", separated by spaces.
    private static String formatInfo(Set<VersionInfo> components) {
        // Entry order follows the set's iterator. For example, entries a/1 and b/2 give "a/1 b/2",
        // and an empty set gives "".
        StringBuilder sb = new StringBuilder();
        Iterator<VersionInfo> i = components.iterator();
        while (i.hasNext()) {
            VersionInfo comp = i.next();
            sb.append(comp.getName())
                    .append('/')
                    .append(comp.getVersion());
            if (i.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String describe() {
        // The registry is read on each call, so entries added after construction still appear. If
        // the summary is empty while extras exist, the result begins with a space.
        if (extraInfo.getVersions().isEmpty()) {
            return summary;
        } else {
            return summary + ' ' + formatInfo(extraInfo.getVersions());
        }
    }
}
