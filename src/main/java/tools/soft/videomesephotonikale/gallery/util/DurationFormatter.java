/*
 * Formats a millisecond count as "mm:ss", or as "hh:mm:ss" from one hour up.
 */
package tools.soft.videomesephotonikale.gallery.util;

import java.util.concurrent.TimeUnit;

public class DurationFormatter {

    public static String formatDuration(int durationInMs) {
        int hours = durationInMs / 3600000;
        durationInMs -= (hours * 3600000);
        // After whole hours are removed, 3725000 ms leaves 125000, which is 2 whole minutes and 5
        // seconds, giving "01:02:05".
        int seconds = (durationInMs - (durationInMs / 60000 * 60000)) / 1000;
        int minutes = (int) TimeUnit.MILLISECONDS
                .toMinutes(durationInMs);

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format("%02d:%02d", minutes, seconds);
    }
}
