/*
 * Holds a permit's type and group; the colour rules compare the group by equals with a lot's
 * group.
 */
package me.lanvavel.lanvavel;

public class Permit {
	private PermitType permitType;
	private String lotGroup;
	private boolean star;
	private boolean handicap;
	
	public PermitType getPermitType() {
    	return permitType;
    }

	public String getLotGroup() {
		return lotGroup;
	}

	public boolean isStar() {
		return star;
	}
	
	public void setHandicap(boolean handicap) {
		this.handicap = handicap;
	}
	
	public boolean isHandicap() {
		return handicap;
	}

	/**
	 * lotGroup must be non-null because it is upper-cased first; star is true when it contains
	 * '*'.
	 */
	public Permit(PermitType permitType, String lotGroup) {
		lotGroup = lotGroup.toUpperCase();
		this.permitType = permitType;
		this.lotGroup = lotGroup;
		this.star = this.lotGroup != null ? this.lotGroup.contains("*") : false;
	}
}
