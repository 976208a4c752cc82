/*
 * Adds nothing to ClockBase; subclasses inherit its behaviour unchanged.
 */
package com.alsara.corefeatures.base2;

import com.alsara.lib.behind.client.base.ClockBase;

public abstract class EmptyBase extends ClockBase {
}
