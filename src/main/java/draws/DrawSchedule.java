package draws;

import java.util.EnumMap;
import java.util.Map;

/**
 * Which days a game's result notifications come on, and whether they come at all.
 */
public class DrawSchedule {

    private DrawType drawType;
    private boolean notificationOn;
    private final Map<Weekday, Boolean> days = new EnumMap<>(Weekday.class);

    public DrawSchedule() {
        for (Weekday day : Weekday.values()) {
            days.put(day, false);
        }
    }

    public DrawType getDrawType() {
        return drawType;
    }

    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    public void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
    }

    public boolean isDayOn(Weekday day) {
        return days.get(day);
    }

    public void setDayOn(Weekday day, boolean on) {
        days.put(day, on);
    }

    /** The days in Monday-to-Sunday order; changing an entry changes the schedule. */
    public Map<Weekday, Boolean> getDays() {
        return days;
    }
}
