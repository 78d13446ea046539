/*
 * Base for the per-colour parking rules that Lot delegates to. Each subclass judges a time, group
 * and permit in isValid and picks an alarm time in nextAlarm, which most of them derive from
 * getNextTime.
 */
package me.lanvavel.lanvavel;

import java.util.Calendar;
import java.util.Date;

abstract class ColorLot {
	public abstract boolean isValid(Date date, String lotGroup, Permit permit);
	public abstract Date nextAlarm(Lot lot, Date date, Permit permit);
	
	public static boolean isWeekend(int dayOfWeek) {
		return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
	}
	
	/**
	 * Returns the next instant at the given hour with minutes and seconds zeroed, on a weekday
	 * when weekend is false or on Saturday or Sunday when true; today counts only while its hour
	 * is still ahead, otherwise the next qualifying day is used.
	 */
	public static Date getNextTime(Date now, boolean weekend, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		if (!weekend) {
			// With hour 7, Friday 15:00 takes the else branch and adds (9-6)%7 = 3 days to reach
			// Monday; Saturday adds 2 and Sunday adds 8%7 = 1.
			if (!isWeekend(dayOfWeek) && !(dayOfWeek == Calendar.FRIDAY && currentHour >= hour)) {
				if (currentHour < hour) {
					calendar.set(Calendar.HOUR_OF_DAY, hour);
				}
				else {
					calendar.add(Calendar.DATE, 1);
					calendar.set(Calendar.HOUR_OF_DAY, hour);
				}
			}
			else {
				// find the next day that isn't a weekend
				calendar.add(Calendar.DATE, (9 - calendar.get(Calendar.DAY_OF_WEEK)) % 7);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
			}
		}
		else {
			if (isWeekend(dayOfWeek) && !(dayOfWeek == Calendar.SUNDAY && currentHour >= hour)) {
				if (currentHour < hour) {
					calendar.set(Calendar.HOUR_OF_DAY, hour);
				}
				else {
					calendar.add(Calendar.DATE, 1);
					calendar.set(Calendar.HOUR_OF_DAY, hour);
				}
			}
			else {
				calendar.add(Calendar.DATE, 7 - dayOfWeek);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
			}
		}
		return calendar.getTime();
	}
}
