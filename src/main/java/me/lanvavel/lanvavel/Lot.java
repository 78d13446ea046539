/*
 * Models one parking lot: its name split into group and identifier, its colour rule and its map
 * overlays, and decides whether a permit may park there at a given time. canIParkHere tries the
 * fixed date-window grants, the overflow grants and the name-specific time windows before
 * deferring to the ColorLot singleton. It then repaints the fill and outline overlays if both are
 * set. getNextAlarm delegates to the colour rule, which calls canIParkHere back at a probed time.
 */
package me.lanvavel.lanvavel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.lanvavel.lanvavel.osm.NoSplineOverlay;

import org.osmdroid.util.GeoPoint;

public class Lot {

	private String lotGroup;
	private boolean handicap;
	/**
	 * Shared singleton colour rule chosen by the constructor; it is the last fallback in
	 * canIParkHere and the source of alarms.
	 */
	private ColorLot lotColor;

	/**
	 * Set when the lot number contains '*'; getName puts the star back between group and
	 * identifier.
	 */
	private boolean isStar = false;
	private ArrayList<GeoPoint> geoPoints;

	private String lotIdentifier;
	private GeoPoint centroid;
	/**
	 * Outline and fill overlays; canIParkHere recolours them on every call where both are set.
	 */
	private NoSplineOverlay thisPath;
	private NoSplineOverlay thisFill;

	public String getLotGroup() {
		return lotGroup;
	}

	public void setCentroid(GeoPoint centroid) {
		this.centroid = centroid;
	}

	public GeoPoint getCentroid() {
		return centroid;
	}

	public void setHandicap(boolean handicap) {
		this.handicap = handicap;
	}

	public boolean isHandicap() {
		return handicap;
	}

	/**
	 * geoPoints is created in the constructor, so this appends in order on any constructed lot.
	 */
	public void addGeoPoints(ArrayList<GeoPoint> points) {
		for (GeoPoint point : points) {
			geoPoints.add(point);
		}
	}

	/**
	 * number must be non-empty. A leading digit splits at the first letter ('2G' gives group '2'
	 * and identifier 'G'; '11' gives identifier ''). Otherwise a '*' splits and sets isStar
	 * ('A*1'). Otherwise the first digit splits ('XX1' gives 'XX' and '1').
	 */
	public Lot(String number, String lotColor, GeoPoint centroid) {
		int index;
		if (Character.isDigit(number.charAt(0))) {
			index = 0;
			while (index < number.length()
					&& !Character.isLetter(number.charAt(index))) {
				index++;
			}
			this.lotGroup = number.substring(0, index);
			this.lotIdentifier = number.substring(index);
		} else {
			index = number.indexOf('*');
			if (index == -1) {
				index = 0;
				while (index < number.length()
						&& !Character.isDigit(number.charAt(index))) {
					index++;
				}
				this.lotGroup = number.substring(0, index);
				this.lotIdentifier = number.substring(index);
			} else {
				this.lotGroup = number.substring(0, index);
				this.lotIdentifier = number.substring(index + 1);
				this.isStar = true;
			}
		}
		this.geoPoints = new ArrayList<GeoPoint>();
		this.centroid = centroid;
		// The colour is matched after trimming and case-sensitively; any other string, including
		// 'Yellow', falls back to GreenLot.
		lotColor = lotColor.trim();
		if (lotColor.equals("yellow"))
			this.lotColor = YellowLot.get();
		else if (lotColor.equals("blue"))
			this.lotColor = BlueLot.get();
		else if (lotColor.equals("orange"))
			this.lotColor = OrangeLot.get();
		else if (lotColor.equals("purple"))
			this.lotColor = PurpleLot.get();
		else if (lotColor.equals("red"))
			this.lotColor = RedLot.get();
		else
			this.lotColor = GreenLot.get();
	}

	/**
	 * Upper-cased, so a lot built from '2g' is named '2G'; canParkOverflow and passesRestrictions
	 * match names in this form.
	 */
	public String getName() {
		return (this.lotGroup + (isStar ? "*" : "") + (this.lotIdentifier != null ? this.lotIdentifier
				: "")).toUpperCase();
	}

	/**
	 * Grants parking outright to FS permits in groups K, P, U or Z, at the lot named XX1, or in
	 * any group starting with a digit. Student permits get it only in group '4'.
	 */
	public static boolean canParkOverflow(Lot lot, Date date, Permit permit) {
		if (permit.getPermitType() == PermitType.FS) {
			if ((lot.lotGroup.equals("K") || lot.lotGroup.equals("P")
					|| lot.lotGroup.equals("U") || lot.lotGroup.equals("Z"))
					|| (lot.getName().equals("XX1") || ((!lot.lotGroup.isEmpty()) && Character
							.isDigit(lot.lotGroup.charAt(0))))) {
				return true;
			}
		}
		else if (permit.getPermitType() == PermitType.STUDENT)
			if (lot.lotGroup.equals("4"))
				return true;
		return false;
	}

	public static boolean isWeekend(int dayOfWeek) {
		return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
	}

	/**
	 * Name-specific time windows in the default time zone. A true grants parking; a false does not
	 * deny it, since canIParkHere then falls through to the colour rule.
	 */
	public static boolean passesRestrictions(Lot lot, Date date, Permit permit) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (lot.getName().equals("Q") && !isWeekend(dayOfWeek) && (hour >= 16 && hour < 18)) {
			if (permit.getPermitType() == PermitType.FS
					&& permit.getLotGroup().equals(lot.lotGroup))
				return true;
			return false;
		}
		else if ((lot.getName().equals("EE") || lot.getName().equals("H1")
				|| lot.getName().equals("II1") || lot.getName().equals("Q1")
				|| lot.getName().equals("T") || lot.getName().equals("Y"))
				&& (!isWeekend(dayOfWeek) && (hour >= 16 && hour < 20)
						|| isWeekend(dayOfWeek))) {
			if (permit.getPermitType() == PermitType.FS
					&& permit.getLotGroup().equals(lot.lotGroup))
				return true;
			return false;
		}
		else if ((lot.getName().equals("HH1") || lot.getName().equals("KK"))
				&& (!isWeekend(dayOfWeek) && (hour >= 16 && hour < 20))) {
			if (permit.getPermitType() == PermitType.FS
					&& permit.getLotGroup().equals(lot.lotGroup))
				return true;
			return false;
		}
		else if (lot.getName().equals("2G") && !isWeekend(dayOfWeek)) {
			if (hour >= 7 && hour < 16)
				if (permit.getLotGroup().equals(lot.lotGroup))
					return true;
				else
					return false;
			if (permit.getPermitType() == PermitType.NONE) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Tries the grants in order and stops at the first true: the date windows, overflow,
	 * restrictions, then the colour rule. A null permit or date gives false without touching the
	 * overlays.
	 */
	public boolean canIParkHere(Date date, Permit permit) {
		boolean canIPark = false;
		if (permit == null || date == null) {
			return canIPark;
		}
		if (canParkFinals2014(this, date))
			canIPark = true;
		else if (canParkSummer(this, date, permit))
			canIPark = true;
		else if (canParkIntersemesterFall2014(this, date))
			canIPark = true;
		else if (canParkOverflow(this, date, permit))
			canIPark = true;
		else if (passesRestrictions(this, date, permit))
			canIPark = true;
		else if (lotColor.isValid(date, lotGroup, permit))
			canIPark = true;

		// Recolouring is a side effect, so a nextAlarm probe at a future time leaves the overlays
		// showing that time's answer.
		if (thisFill != null && thisPath != null) {
			// ARGB ints; a denied lot gets zero alpha on both overlays.
			if (canIPark) {
				thisFill.getPaint().setColor(0x9933B5E5);
				thisPath.getPaint().setColor(0x0000DD00);
			} else {
				thisFill.getPaint().setColor(0x00333333);
				thisPath.getPaint().setColor(0x00333333);
			}
		}
		return canIPark;
	}

	/**
	 * Non-numeric groups throw NumberFormatException and get false. Both bounds are exclusive in
	 * the default time zone.
	 */
	private boolean canParkSummer(Lot lot, Date date, Permit permit) {
		if (permit.getPermitType() == PermitType.NONE)
			return false;
		try {
			int lotGroup = Integer.parseInt(lot.getLotGroup());
			// Only these nine numeric groups get the window; any other number returns false.
			if (lotGroup == 1 || lotGroup == 2 || lotGroup == 3
					|| lotGroup == 4 || lotGroup == 6 || lotGroup == 9
					|| lotGroup == 11 || lotGroup == 15 || lotGroup == 16) {
				Calendar startSummerParking = Calendar.getInstance();
				Calendar endSummerParking = Calendar.getInstance();
				startSummerParking.set(2014, Calendar.JUNE, 2, 0, 0);
				endSummerParking.set(2014, Calendar.AUGUST, 23, 0, 0);

				if (date.after(startSummerParking.getTime())
						&& date.before(endSummerParking.getTime())) {
					return true;
				}
				return false;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	// May 14 2014 to June 02 2014
	private boolean canParkFinals2014(Lot lot, Date date) {
		try {
			// Same group list and exclusive bounds as canParkSummer, but no permit type is
			// checked.
			int lotGroup = Integer.parseInt(lot.getLotGroup());
			if (lotGroup == 1 || lotGroup == 2 || lotGroup == 3
					|| lotGroup == 4 || lotGroup == 6 || lotGroup == 9
					|| lotGroup == 11 || lotGroup == 15 || lotGroup == 16) {
				Calendar startDate = Calendar.getInstance();
				Calendar endDate = Calendar.getInstance();
				startDate.set(2014, Calendar.MAY, 14, 0, 0);
				endDate.set(2014, Calendar.JUNE, 2, 0, 0);

				if (date.after(startDate.getTime())
						&& date.before(endDate.getTime())) {
					return true;
				}
				return false;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	// Aug 23 2014 to Sep 02 2014
	private boolean canParkIntersemesterFall2014(Lot lot, Date date) {
		try {
			// Like canParkFinals2014, this applies to any permit type, including NONE.
			int lotGroup = Integer.parseInt(lot.getLotGroup());
			if (lotGroup == 1 || lotGroup == 2 || lotGroup == 3
					|| lotGroup == 4 || lotGroup == 6 || lotGroup == 9
					|| lotGroup == 11 || lotGroup == 15 || lotGroup == 16) {
				Calendar startIntersemesterDate = Calendar.getInstance();
				Calendar endIntersemesterDate = Calendar.getInstance();
				startIntersemesterDate.set(2014, Calendar.AUGUST, 23, 0, 0);
				endIntersemesterDate.set(2014, Calendar.SEPTEMBER, 2, 0, 0);

				if (date.after(startIntersemesterDate.getTime())
						&& date.before(endIntersemesterDate.getTime())) {
					return true;
				}
				return false;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	public void setPath(NoSplineOverlay path) {
		this.thisPath = path;
	}

	public NoSplineOverlay getPath() {
		return thisPath;
	}

	public void setFill(NoSplineOverlay fill) {
		this.thisFill = fill;
	}

	public NoSplineOverlay getFill() {
		return thisFill;
	}

	/**
	 * Null means no alarm: PurpleLot and RedLot always return it, and the others return it when
	 * parking is already allowed at the probed time.
	 */
	public Date getNextAlarm(Date date, Permit permit) {
		return lotColor.nextAlarm(this, date, permit);
	}
}
