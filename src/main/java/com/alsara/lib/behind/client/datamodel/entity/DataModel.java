/*
 * Contract for a model entry with an optional ValuePair of info, an enabled flag, and downloaded
 * and uploaded flags, plus isNull from NullAware.
 */
package com.alsara.lib.behind.client.datamodel.entity;

import com.alsara.lib.behind.client.datamodel.NullAware;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;

public interface DataModel extends NullAware {

    ValuePair getInfo();

    boolean isEnabled();

    boolean hasInfo();

    boolean isDownloaded();

    boolean isUploaded();

    void setInfo(ValuePair info);

    void setEnabled(boolean enabled);

    void setDownloaded(boolean downloaded);

    void setUploaded(boolean uploaded);

}
