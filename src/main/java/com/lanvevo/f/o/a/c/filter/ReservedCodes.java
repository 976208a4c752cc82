package com.lanvevo.f.o.a.c.filter;

import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.q.f.handlers.WhitelistHandler;

public final class ReservedCodes extends WhitelistHandler {

	/**
	 * Immutable, so the set returned by allowedNames() cannot be changed by callers; editing this list
	 * changes what the handler accepts.
	 */
	private static final ImmutableSet<String> CODES = ImmutableSet
			.of("ER", "QR", "P", "AUTH", "SS", "HSKN", "TM",
					"HM", "FC");

	@Override
	protected ImmutableSet<String> allowedNames() {
		return CODES;
	}

}
