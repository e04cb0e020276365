/*
 * Static helpers that use the default locale: a short weekday name from a calendar, and a relative
 * age for a server timestamp.
 */
package unnamed;

import android.content.Context;

import com.wellatro.history.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date texts of the news list. */
public class DateFormatUtil {
	public static String getWeekday(Calendar calendar) {
		// getShortWeekdays is indexed by Calendar's DAY_OF_WEEK values, so the field value is used
		// directly as the index.
		return DateFormatSymbols.getInstance().getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" as the age of the item: just now, minutes or hours ago, else "MM-dd HH:mm".
	 * offset (ms) is added to the local clock to match the server's.
	 */
	public static String formatTime(String date, Context context, long offset) {
		Date d;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (Exception e) {
			// A date that cannot be parsed gives an empty text.
			return "";
		}
		// Whole minutes, rounded down: 150 seconds gives 2, shown as minutes ago, and 90 minutes
		// shows as 1 hour ago. A date ahead of the adjusted clock gives a negative value and reads
		// as just now.
		long minutes = (System.currentTimeMillis() + offset - d.getTime()) / 60000;
		if (minutes < 1) {
			return context.getString(R.string.time_just_now);
		} else if (minutes < 60) {
			return context.getString(R.string.time_minutes_ago, minutes);
		} else if (minutes < 24 * 60) {
			return context.getString(R.string.time_hours_ago, minutes / 60);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(d);
	}
}
