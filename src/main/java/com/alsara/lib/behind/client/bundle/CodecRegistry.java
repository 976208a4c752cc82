/*
 * Provides one shared ObjectSerializer as the ValueEncoder and one shared ObjectParser as the
 * ValueDecoder, so every CodecRegistry instance returns the same pair of objects.
 */
package com.alsara.lib.behind.client.bundle;

import com.alsara.lib.behind.client.session.SerializerPair;
import com.alsara.lib.behind.client.session.ValueDecoder;
import com.alsara.lib.behind.client.session.ValueEncoder;

/**
 * The Factory of object serializer and parser.
 */
public final class CodecRegistry implements SerializerPair {

    /**
     * Both codecs are static and have no fields, so a single instance serves all sessions.
     */
    private static final ValueEncoder encoder = new ObjectSerializer();

    private static final ValueDecoder decoder = new ObjectParser();

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueDecoder getDecoder() {
        return decoder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueEncoder getEncoder() {
        return encoder;
    }

}
