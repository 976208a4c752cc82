/*
 * Three-state toggle stored as the int 0, 1 or 2.
 */
package com.lanvevo.app;

public enum ToggleState {

	DISABLE(0), ENABLE(1), DISABLE_NOTIFICATION(2);

	private ToggleState(final int value) {
		this.value = value;
	}

	private final int value;

	public int getValue() {
		return this.value;
	}

	public static ToggleState from(final int state) {
		for (final ToggleState val : ToggleState.values()) {
			if (val.getValue() == state) {
				return val;
			}
		}
		// Unknown values fall back to ENABLE, so from(7) returns ENABLE.
		return ENABLE;
	}
}
