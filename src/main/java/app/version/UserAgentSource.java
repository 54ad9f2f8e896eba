package app.version;

/**
 * Gives the user agent: the "name/version" entries of the app and its libraries.
 */
public interface UserAgentSource {

    String describe();
}
