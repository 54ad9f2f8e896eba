package core;

/**
 * One of the services that RenderService is built with; it holds no state.
 */
public final class Network {
}
