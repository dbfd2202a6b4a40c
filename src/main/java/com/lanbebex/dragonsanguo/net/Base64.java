package com.lanbebex.dragonsanguo.net;

import java.io.UnsupportedEncodingException;

/**
 * Standard-alphabet Base64 for request payloads, the Message header and the wire's string fields.
 */
public final class Base64
{
    public static String encode(byte[] data) throws UnsupportedEncodingException
    {
        // NO_WRAP keeps the output on one line, as a header value or a URL query needs.
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), "US-ASCII");
    }

    public static byte[] decode(String data) throws UnsupportedEncodingException
    {
        // DEFAULT expects the standard alphabet; bad padding throws IllegalArgumentException.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
