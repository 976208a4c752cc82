package com.alsara.lib.behind.client.bundle;

/**
 * The bundle readers and writers of ModelReader under the name its codecs and parsers use.
 */
public class JsonReader extends ModelReader {
}
