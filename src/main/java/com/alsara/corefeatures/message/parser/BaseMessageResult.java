/*
 * Empty abstract subtype of ResponseFieldReader that adds no members.
 */
package com.alsara.corefeatures.message.parser;

import com.alsara.lib.behind.client.parse.ResponseFieldReader;

public abstract class BaseMessageResult extends ResponseFieldReader {
}
