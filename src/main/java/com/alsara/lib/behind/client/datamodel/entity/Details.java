/*
 * Contract for a timed entry exposing a title, a description and a url.
 */
package com.alsara.lib.behind.client.datamodel.entity;

import com.alsara.lib.behind.client.datamodel.a.Timed;

public interface Details extends Timed {

    String getTitle();

    String getDescription();

    String getUrl();

}
