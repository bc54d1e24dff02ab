package libp.camera.ui.wheel.data;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One year of the date wheels: its twelve months, each with its days, every one with a flag for
 * whether recordings exist on it.
 */
public class DataWheelDate {

    public final int year;
    public final ArrayList<Month> months = new ArrayList<>();

    public DataWheelDate(int year) {
        this.year = year;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        for (int month = 1; month <= 12; month++) {
            calendar.set(Calendar.MONTH, month - 1);
            months.add(new Month(month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    /** Clears every month's and day's flag. */
    public void reset() {
        for (Month month : months) {
            month.hasData = false;
            for (Day day : month.days) {
                day.hasData = false;
            }
        }
    }

    public static class Month {
        public final int month;
        public final ArrayList<Day> days = new ArrayList<>();
        public boolean hasData;

        Month(int month, int dayCount) {
            this.month = month;
            for (int day = 1; day <= dayCount; day++) {
                days.add(new Day(day));
            }
        }
    }

    public static class Day {
        public final int day;
        public boolean hasData;

        Day(int day) {
            this.day = day;
        }
    }
}
