/*
 * Singleton colour rule. On weekdays from 07:00 to before 16:00 it admits only an FS permit of the
 * lot's group, and from 16:00 to before 20:00 any FS permit. Other weekday hours are open to
 * anyone, and weekends to FS only.
 */
package me.lanvavel.lanvavel;

import java.util.Calendar;
import java.util.Date;

final class OrangeLot extends ColorLot {
	private static OrangeLot lot = new OrangeLot();
	
	private OrangeLot() {
	}
	
	public static OrangeLot get() {
		return lot;
	}

	@Override
	public boolean isValid(Date date, String lotGroup, Permit permit) {
		boolean valid = true;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (!isWeekend(dayOfWeek)) {
			if (calendar.get(Calendar.HOUR_OF_DAY) >= 7 && calendar.get(Calendar.HOUR_OF_DAY) < 16) {
				if (permit.getPermitType() != PermitType.FS || !permit.getLotGroup().equals(lotGroup)) {
					valid = false;
				}
			}
			else if (calendar.get(Calendar.HOUR_OF_DAY) >= 16 && calendar.get(Calendar.HOUR_OF_DAY) < 20){
				if (permit.getPermitType() != PermitType.FS) {
					valid = false;
				}
			}
		}
		else {
			if (permit.getPermitType() != PermitType.FS) {
				valid = false;
			}
		}
		return valid;
	}

	@Override
	public Date nextAlarm(Lot lot, Date date, Permit permit) {
		// Probes the next weekday 07:00 and the next weekend midnight: Saturday gives Sunday
		// 00:00, any other day the coming Saturday 00:00. If both are allowed the result is null,
		// and if only the weekday is allowed it is the weekend time. Otherwise it is the weekday
		// time when that is earlier or the weekend is allowed, else the weekend time.
		Date availableWeekdayTime = getNextTime(date, false, 7);
		Date availableWeekendTime = getNextTime(date, true, 0);
		if (lot.canIParkHere(availableWeekdayTime, permit)) {
			if (lot.canIParkHere(availableWeekendTime, permit)) {
				availableWeekendTime = null;
			}
		}
		else {
			if (lot.canIParkHere(availableWeekendTime, permit) || availableWeekdayTime.compareTo(availableWeekendTime) < 0) {
				availableWeekendTime = availableWeekdayTime;
			}
		}
		return availableWeekendTime;
	}
	
	
}
