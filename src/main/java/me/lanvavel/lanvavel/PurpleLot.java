/*
 * Singleton colour rule that admits only an FS permit of the lot's own group, at any time, and
 * never sets an alarm.
 */
package me.lanvavel.lanvavel;

import java.util.Date;

final class PurpleLot extends ColorLot {
	private static PurpleLot lot = new PurpleLot();
	
	private PurpleLot() {
	}
	
	public static PurpleLot get() {
		return lot;
	}
	
	@Override
	public boolean isValid(Date date, String lotGroup, Permit permit) {
		return permit.getPermitType() == PermitType.FS && permit.getLotGroup().equals(lotGroup);
	}

	@Override
	public Date nextAlarm(Lot lot, Date date, Permit permit) {
		return null;
	}

}
