/*
 * Empty abstract base that adds nothing to DefaultServiceProvider's behavior.
 */
package com.alsara.corefeatures.core;

import com.alsara.lib.behind.client.provider.DefaultServiceProvider;

public abstract class CoreFeatureBase extends DefaultServiceProvider {
}
