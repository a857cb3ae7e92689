/*
 * Immutable pair of ints, text and icon; a null Integer argument throws when unboxed.
 */
package com.caldanor.fakecalllog;

public class Itemonew {
	public final int text;
	public final int icon;

	public Itemonew(Integer text, Integer icon) {
		this.text = text;
		this.icon = icon;
	}
}
