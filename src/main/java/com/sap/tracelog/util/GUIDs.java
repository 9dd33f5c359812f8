/*
 * Makes random UUID strings and packs a UUID into 16 bytes.
 */
package com.sap.tracelog.util;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class GUIDs
{
    private GUIDs() {}

    public static String generateGUID()
    {
        return UUID.randomUUID().toString();
    }

    public static byte[] toByteArray(UUID uuid)
    {
        // ByteBuffer is big-endian by default, so the bytes follow the UUID's hex digits in order.
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }
}
