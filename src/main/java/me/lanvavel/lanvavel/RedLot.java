/*
 * Singleton colour rule that admits only a student permit of the lot's own group, at any time, and
 * never sets an alarm.
 */
package me.lanvavel.lanvavel;

import java.util.Date;

final class RedLot extends ColorLot {
	private static RedLot lot = new RedLot();
	
	private RedLot() {
	}
	
	public static RedLot get() {
		return lot;
	}
	
	@Override
	public boolean isValid(Date date, String lotGroup, Permit permit) {
		return permit.getPermitType() == PermitType.STUDENT && permit.getLotGroup().equals(lotGroup);
	}

	@Override
	public Date nextAlarm(Lot lot, Date date, Permit permit) {
		return null;
	}

}
