package draws;

/**
 * Days of a draw schedule. toString gives the day's name ("Wednesday"), which is both the
 * preferences key and the label shown in the settings.
 */
public enum Weekday {
    MONDAY("Monday"), TUESDAY("Tuesday"), WEDNESDAY("Wednesday"), THURSDAY("Thursday"),
    FRIDAY("Friday"), SATURDAY("Saturday"), SUNDAY("Sunday");

    private final String label;

    Weekday(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
