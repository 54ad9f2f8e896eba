package app.version;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Versions registered while the app runs, beside those given as components. The set is live:
 * entries are added to it directly and show up in later user agents.
 */
public final class VersionRegistry {
    private static final VersionRegistry INSTANCE = new VersionRegistry();

    private final Set<VersionInfo> versions = new CopyOnWriteArraySet<>();

    public static VersionRegistry getInstance() {
        return INSTANCE;
    }

    public Set<VersionInfo> getVersions() {
        return versions;
    }
}
