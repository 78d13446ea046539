/*
 * Enumerates the six lot colours that the ColorLot singletons implement.
 */
package me.lanvavel.lanvavel;

public enum LotColor {
	YELLOW, BLUE, ORANGE, PURPLE, RED, GREEN
}
