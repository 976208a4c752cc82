/*
 * A text value that can also report, through NullAware, whether it stands for no value.
 */
package com.alsara.lib.behind.client.provider;

import com.alsara.lib.behind.client.datamodel.NullAware;

public interface NullableText extends NullAware {
    String getText();
}
