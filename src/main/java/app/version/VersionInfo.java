package app.version;

/**
 * A library or app name with its version, one "name/version" entry of the user agent.
 */
public final class VersionInfo {
    private final String name;
    private final String version;

    private VersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static VersionInfo of(String name, String version) {
        return new VersionInfo(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
