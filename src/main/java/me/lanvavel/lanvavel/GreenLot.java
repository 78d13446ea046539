/*
 * Singleton colour rule open to every permit, NONE included, on weekends and outside 07:00 to
 * 16:00 on weekdays. Inside those hours it admits only a student permit of the lot's group.
 */
package me.lanvavel.lanvavel;

import java.util.Calendar;
import java.util.Date;

final class GreenLot extends ColorLot {
	private static GreenLot lot = new GreenLot();
	
	private GreenLot() {      
    }
	
	public static GreenLot get() {
		return lot;
	}
	
	@Override
	public boolean isValid(Date date, String lotGroup, Permit permit) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return isWeekend(dayOfWeek) || calendar.get(Calendar.HOUR_OF_DAY) < 7 || calendar.get(Calendar.HOUR_OF_DAY) >= 16 || (permit.getPermitType() == PermitType.STUDENT && permit.getLotGroup().equals(lotGroup));
	}

	@Override
	public Date nextAlarm(Lot lot, Date date, Permit permit) {
		// Null when parking is already allowed at the next weekday 07:00.
		Date availableTime = getNextTime(date, false, 7);
		if (lot.canIParkHere(availableTime, permit)) {
			availableTime = null;
		}
		return availableTime;
	}

}
