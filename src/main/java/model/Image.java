package model;

/**
 * An image that a rendered message showed, as reported by ImageEventReporter.
 */
public final class Image {
}
