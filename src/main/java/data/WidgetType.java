package data;

/**
 * The game a home page card shows.
 */
public enum WidgetType {
    LOTTO, EURO, EURODREAMS, DAILY
}
