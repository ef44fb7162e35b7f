package kd.fi.dcm.common.util;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class DateUtils {

    /** Whole calendar days from the first date to the second; negative when the second is earlier. */
    public static int getDiffDays(Date from, Date to) {
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(from.toInstant().atZone(zone).toLocalDate(), to.toInstant().atZone(zone).toLocalDate());
    }
}
