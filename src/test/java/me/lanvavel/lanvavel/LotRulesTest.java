/*
 * Checks the parking rules directly on Lot, the ColorLot singletons, Permit and LotComparator,
 * without starting any activity. Dates come from two helpers. at places an hour on a day of
 * December 2026, and on places noon on any date; both use the default time zone. Both clear the
 * calendar first, so minutes, seconds and milliseconds are zero and equal dates compare equal.
 * Every lot here shares one position except in the sorting test, so only names, colours, permits
 * and times change from case to case.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.osmdroid.util.GeoPoint;

/** The parking rules, on dates in December 2026: the 14th is a Monday. */
public class LotRulesTest {
	/**
	 * Represents having no permit: type NONE with an empty group.
	 */
	static final Permit NONE = new Permit(PermitType.NONE, "");

	static Date at(int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// With the 14th a Monday, days 14 to 18 are weekdays, the 19th is Saturday and the 20th is
		// Sunday.
		calendar.set(2026, Calendar.DECEMBER, day, hour, 0);
		return calendar.getTime();
	}

	static Date on(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, 12, 0);
		return calendar.getTime();
	}

	static Permit student(String group) {
		return new Permit(PermitType.STUDENT, group);
	}

	static Permit fs(String group) {
		return new Permit(PermitType.FS, group);
	}

	static Lot lot(String name, String color) {
		return new Lot(name, color, new GeoPoint(38.9877, -76.9428));
	}

	@Test
	public void namesSplitIntoGroupAndIdentifier() {
		// The group ends where the kind of character changes: digits then a letter in 2G, letters
		// then a digit in HH1, and a non-letter in A*1, whose name keeps the asterisk.
		assertEquals("2", lot("2G", "green").getLotGroup());
		assertEquals("11", lot("11", "red").getLotGroup());
		assertEquals("HH", lot("HH1", "blue").getLotGroup());
		assertEquals("A", lot("A*1", "blue").getLotGroup());
		assertEquals("A*1", lot("A*1", "blue").getName());
		assertEquals("XX1", lot("xx1", "orange").getName());
	}

	@Test
	public void yellowAndGreenTakeEveryoneOffHoursAndTheirOwnPermitByDay() {
		// Index i pairs each colour with the permit it serves by day: yellow with faculty-staff
		// group Q, and green with student group 4.
		ColorLot[] colors = { YellowLot.get(), GreenLot.get() };
		Permit[] own = { fs("Q"), student("4") };
		for (int i = 0; i < 2; i++) {
			assertTrue(colors[i].isValid(at(14, 10), own[i].getLotGroup(), own[i]));
			assertFalse(colors[i].isValid(at(14, 10), "Z", own[i]));
			assertFalse(colors[i].isValid(at(14, 10), own[i].getLotGroup(), NONE));
			// Monday at 6 and at 16, and Saturday at noon, fall outside the weekday window, so any
			// group and even NONE are accepted.
			assertTrue(colors[i].isValid(at(14, 6), "Z", NONE));
			assertTrue(colors[i].isValid(at(14, 16), "Z", NONE));
			assertTrue(colors[i].isValid(at(19, 12), "Z", NONE));
		}
		// A permit of the other colour's type is refused even when its group matches.
		assertFalse(YellowLot.get().isValid(at(14, 10), "4", student("4")));
		assertFalse(GreenLot.get().isValid(at(14, 10), "Q", fs("Q")));
	}

	@Test
	public void blueAndOrangeAreForFacultyWithTheirGroupByDay() {
		for (ColorLot color : new ColorLot[] { BlueLot.get(), OrangeLot.get() }) {
			// By day the group must match the lot's. After 17:00 on a weekday, and on Sunday the
			// 20th, any faculty-staff group may park, but students never may.
			assertTrue(color.isValid(at(14, 10), "HH", fs("HH")));
			assertFalse(color.isValid(at(14, 10), "HH", fs("K")));
			assertTrue(color.isValid(at(14, 17), "HH", fs("K")));
			assertFalse(color.isValid(at(14, 17), "HH", student("HH")));
			assertTrue(color.isValid(at(20, 12), "HH", fs("K")));
			assertFalse(color.isValid(at(20, 12), "HH", student("HH")));
		}
		// Orange opens to everyone on weekday nights; blue never does.
		assertTrue(OrangeLot.get().isValid(at(14, 21), "XX", NONE));
		assertFalse(BlueLot.get().isValid(at(14, 21), "HH", NONE));
	}

	@Test
	public void purpleAndRedTakeOnlyTheirOwnGroupAtAnyHour() {
		// 3 AM and Saturday noon still need the exact group, and the type matters too: purple
		// takes faculty-staff permits and red takes students.
		assertTrue(PurpleLot.get().isValid(at(14, 3), "K", fs("K")));
		assertFalse(PurpleLot.get().isValid(at(19, 12), "K", fs("Q")));
		assertFalse(PurpleLot.get().isValid(at(19, 12), "K", student("K")));
		assertTrue(RedLot.get().isValid(at(19, 3), "1", student("1")));
		// Group 11 doesn't match group 1, so whole groups are compared, not prefixes.
		assertFalse(RedLot.get().isValid(at(14, 10), "1", student("11")));
		assertFalse(RedLot.get().isValid(at(14, 10), "1", fs("1")));
	}

	@Test
	public void overflowTakesFacultyInItsLotsAndStudentsInLot4() {
		// Here the lot's name decides, not the permit's group. Faculty-staff may overflow into K,
		// XX1 and 11 but not XX2. Students may overflow only into lot 4, and NONE may overflow
		// nowhere.
		assertTrue(Lot.canParkOverflow(lot("K", "purple"), at(14, 10), fs("Q")));
		assertTrue(Lot.canParkOverflow(lot("XX1", "orange"), at(14, 10), fs("Q")));
		assertTrue(Lot.canParkOverflow(lot("11", "red"), at(14, 10), fs("Q")));
		assertFalse(Lot.canParkOverflow(lot("XX2", "orange"), at(14, 10), fs("Q")));
		assertTrue(Lot.canParkOverflow(lot("4", "green"), at(14, 10), student("1")));
		assertFalse(Lot.canParkOverflow(lot("11", "red"), at(14, 10), student("1")));
		assertFalse(Lot.canParkOverflow(lot("4", "green"), at(14, 10), NONE));
	}

	@Test
	public void restrictionsGrantOnlyInTheirWindows() {
		Lot q = lot("Q", "yellow");
		assertTrue(Lot.passesRestrictions(q, at(14, 17), fs("Q")));
		assertFalse(Lot.passesRestrictions(q, at(14, 17), fs("K")));
		assertFalse(Lot.passesRestrictions(q, at(14, 10), fs("Q")));
		// These lots grant their own group on a weekday evening and on Saturday, but not on a
		// weekday morning.
		for (String name : new String[] { "EE", "T", "Y" }) {
			Lot lot = lot(name, "yellow");
			assertTrue(Lot.passesRestrictions(lot, at(14, 18), fs(lot.getLotGroup())));
			assertTrue(Lot.passesRestrictions(lot, at(19, 10), fs(lot.getLotGroup())));
			assertFalse(Lot.passesRestrictions(lot, at(14, 10), fs(lot.getLotGroup())));
		}
		Lot hh1 = lot("HH1", "blue");
		assertTrue(Lot.passesRestrictions(hh1, at(14, 18), fs("HH")));
		// HH1's window is weekday-only, so the same hour on Saturday is refused.
		assertFalse(Lot.passesRestrictions(hh1, at(19, 18), fs("HH")));
		assertTrue(Lot.passesRestrictions(lot("KK", "blue"), at(14, 16), fs("KK")));
		Lot g2 = lot("2G", "green");
		assertTrue(Lot.passesRestrictions(g2, at(14, 10), student("2")));
		assertFalse(Lot.passesRestrictions(g2, at(14, 10), student("1")));
		// After 17:00, 2G opens to any student group but still not to NONE. On Saturday it grants
		// nobody, not even group 2.
		assertTrue(Lot.passesRestrictions(g2, at(14, 17), student("1")));
		assertFalse(Lot.passesRestrictions(g2, at(14, 17), NONE));
		assertFalse(Lot.passesRestrictions(g2, at(19, 10), student("2")));
	}

	@Test
	public void the2014WindowsOpenNumberedLots() {
		Lot one = lot("1", "red");
		// The 2014 dates trigger the special windows for lot 1. On May 20 and August 25 anyone may
		// park, on July 1 only permit holders, and on September 3 no one without a permit. Lot 8
		// and lot Q get no such opening.
		assertTrue(one.canIParkHere(on(2014, Calendar.MAY, 20), NONE));
		assertTrue(one.canIParkHere(on(2014, Calendar.JULY, 1), student("4")));
		assertFalse(one.canIParkHere(on(2014, Calendar.JULY, 1), NONE));
		assertTrue(one.canIParkHere(on(2014, Calendar.AUGUST, 25), NONE));
		assertFalse(one.canIParkHere(on(2014, Calendar.SEPTEMBER, 3), NONE));
		assertFalse(lot("8", "red").canIParkHere(on(2014, Calendar.MAY, 20), NONE));
		assertFalse(lot("Q", "yellow").canIParkHere(on(2014, Calendar.MAY, 20), NONE));
	}

	@Test
	public void nextTimeRollsToTheNextWeekdayOrWeekendDay() {
		// The boolean picks a weekend day (true) or a weekday (false), and the int is the hour.
		// Before that hour on a day of the right kind, the result is that same day; at or after
		// it, the result is the next day of that kind. For example, Friday the 18th at 8 rolls
		// over the weekend to Monday the 21st. Sunday the 20th at 5 with true rolls on to Saturday
		// the 26th.
		assertEquals(at(14, 7), ColorLot.getNextTime(at(14, 5), false, 7));
		assertEquals(at(15, 7), ColorLot.getNextTime(at(14, 7), false, 7));
		assertEquals(at(21, 7), ColorLot.getNextTime(at(18, 8), false, 7));
		assertEquals(at(18, 7), ColorLot.getNextTime(at(18, 5), false, 7));
		assertEquals(at(21, 7), ColorLot.getNextTime(at(19, 5), false, 7));
		assertEquals(at(21, 7), ColorLot.getNextTime(at(20, 3), false, 7));
		assertEquals(at(19, 0), ColorLot.getNextTime(at(14, 10), true, 0));
		assertEquals(at(19, 7), ColorLot.getNextTime(at(19, 5), true, 7));
		assertEquals(at(20, 0), ColorLot.getNextTime(at(19, 5), true, 0));
		assertEquals(at(26, 0), ColorLot.getNextTime(at(20, 5), true, 0));
	}

	@Test
	public void nextAlarmIsWhenThePermitStopsBeingValid() {
		// The alarm is the first moment the permit stops being valid, and null means it never
		// stops. A student in Q at 17:00 Monday is covered by the evening rule until 7:00 Tuesday.
		assertEquals(at(15, 7), lot("Q", "yellow").getNextAlarm(at(14, 17), student("1")));
		assertNull(lot("Q", "yellow").getNextAlarm(at(14, 17), fs("Q")));
		assertEquals(at(15, 7), lot("G1", "green").getNextAlarm(at(14, 17), student("1")));
		assertEquals(at(15, 7), lot("HH1", "blue").getNextAlarm(at(14, 17), fs("K")));
		assertNull(lot("HH1", "blue").getNextAlarm(at(14, 17), fs("HH")));
		Lot xx = lot("XX2", "orange");
		assertEquals(at(15, 7), xx.getNextAlarm(at(14, 21), fs("K")));
		assertEquals(at(15, 7), xx.getNextAlarm(at(14, 21), student("1")));
		// A student in XX2 on Friday night loses it at midnight, when Saturday begins, because by
		// weekend orange only takes faculty-staff.
		assertEquals(at(19, 0), xx.getNextAlarm(at(18, 21), student("1")));
		assertNull(xx.getNextAlarm(at(14, 21), fs("XX")));
		assertNull(lot("K", "purple").getNextAlarm(at(14, 10), fs("K")));
		assertNull(lot("1", "red").getNextAlarm(at(14, 10), student("1")));
	}

	@Test
	public void noPermitOrNoDateMeansNoParking() {
		// A null permit or a null date gives false instead of an exception.
		assertFalse(lot("4", "green").canIParkHere(at(19, 12), null));
		assertFalse(lot("4", "green").canIParkHere(null, NONE));
	}

	@Test
	public void lotsSortNearestFirst() {
		Lot near = new Lot("A", "blue", new GeoPoint(38.9878, -76.9429));
		Lot middle = new Lot("B", "blue", new GeoPoint(38.9900, -76.9428));
		Lot far = new Lot("C", "blue", new GeoPoint(38.9800, -76.9300));
		ArrayList<Lot> lots = new ArrayList<Lot>(Arrays.asList(far, near, middle));
		// The reference point is in microdegrees: 38987700 is 38.9877 and -76942800 is -76.9428.
		// Near is about 0.0001° away, middle about 0.0023° north, and far more than 0.01° off in
		// both axes.
		Collections.sort(lots, new LotComparator(38987700, -76942800));
		assertEquals(Arrays.asList(near, middle, far), lots);
	}
}
