/*
 * Singleton colour rule that admits only FS permits. Any FS permit may park on weekends, before
 * 07:00 or from 16:00 on. On weekdays from 07:00 to before 16:00, only an FS permit of the lot's
 * own group may park.
 */
package me.lanvavel.lanvavel;

import java.util.Calendar;
import java.util.Date;

final class BlueLot extends ColorLot {
	private static BlueLot lot = new BlueLot();
	
	private BlueLot() {
	}
	
	public static BlueLot get() {
		return lot;
	}
	
	@Override
	public boolean isValid(Date date, String lotGroup, Permit permit) {
		boolean valid = true;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (isWeekend(dayOfWeek) || calendar.get(Calendar.HOUR_OF_DAY) < 7 || calendar.get(Calendar.HOUR_OF_DAY) >= 16) {
			if (permit.getPermitType() != PermitType.FS) {
				valid = false;
			}
		}
		else {
			if (permit.getPermitType() != PermitType.FS || !permit.getLotGroup().equals(lotGroup)) {
				valid = false;
			}
		}
		return valid;
	}

	@Override
	public Date nextAlarm(Lot lot, Date date, Permit permit) {
		// Null means parking is already allowed at the next weekday 07:00, so no alarm is needed.
		Date availableTime = getNextTime(date, false, 7);
		if (lot.canIParkHere(availableTime, permit)) {
			availableTime = null;
		}
		return availableTime;
	}

}
