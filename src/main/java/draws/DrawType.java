package draws;

/**
 * The draws a notification schedule is kept for. The name is also the schedule's preferences file.
 */
public enum DrawType {
    LOTTO, EURO, EURODREAMS, DAILY2PM, DAILY9PM
}
