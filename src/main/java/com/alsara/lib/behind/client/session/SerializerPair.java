/*
 * Groups the decoder and encoder that CodecSerializer uses for its two directions.
 */
package com.alsara.lib.behind.client.session;

public interface SerializerPair {
  ValueDecoder getDecoder();

  ValueEncoder getEncoder();
}
