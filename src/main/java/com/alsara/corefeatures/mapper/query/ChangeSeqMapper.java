/*
 * Helpers for subclasses that write an optional change sequence under the key cs. One overload
 * writes it whenever present; the other also requires it to exceed a lower bound.
 */
package com.alsara.corefeatures.mapper.query;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.build.OptionalLongWriter;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public abstract class ChangeSeqMapper extends OptionalLongWriter {

	protected final JsonObject toSeqMap(final Optional<Long> value, final long lower) {
		ModelBuilder builder = new ModelBuilder();
		// The comparison is strict. With lower 5, a value of 5 leaves the map empty, while 6 gives
		// cs = 6.
		if (value.isPresent() && value.get() > lower) {
			builder.put("cs", value.get());
		}
		return builder.getBundle();
	}

	protected final JsonObject toSeqMap(final Optional<Long> value) {
		return new ModelBuilder().putLongIfPresent("cs", value).getBundle();
	}
}
