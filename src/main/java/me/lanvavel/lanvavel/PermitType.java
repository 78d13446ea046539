/*
 * Permit kinds the rules check; NONE is refused by canParkSummer.
 */
package me.lanvavel.lanvavel;

public enum PermitType {
	NONE, STUDENT, FS;
}
