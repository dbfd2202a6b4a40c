/*
 * Describes one outgoing request: its URL with any payload appended, a caller-chosen type, the
 * listener for the reply and a cancel flag. The constructor turns non-null data into UTF-8 bytes
 * and rebuilds a String from them with the platform default charset. It then Base64-encodes that
 * String and concatenates the result onto url.
 */
package com.lanbebex.dragonsanguo.net;

import java.io.UnsupportedEncodingException;

public final class HttpRequest
{
    private String url;

    private int method;

    private boolean cancelled;

    private ResponseListener listener;

    private String data;

    private int type;

    public HttpRequest(int type, String data, String url,
            ResponseListener listener)
    {

        this.method = 0;
        this.cancelled = false;
        if (data != null)
        {
            // The payload is re-encoded, Base64-encoded and appended to the URL
            try
            {
                byte[] bs = data.getBytes("UTF-8");
                data = new String(bs);

                try
                {
                    data = Base64.encode(data.getBytes());
                }
                catch (UnsupportedEncodingException e)
                {
                    e.toString();
                }
            }
            catch (UnsupportedEncodingException e1)
            {
                e1.toString();
            }
            {
                // No separator is added, so url "u?d=" with encoded text "X" becomes "u?d=X".
                StringBuffer sb = new StringBuffer(url);
                sb.append(data);
                url = sb.toString();
            }
        }

        // The stored data is the encoded form, or null when none was given.
        this.data = data;
        this.url = url;
        // A built request always has method 11; the 0 set above only holds during construction.
        this.method = 11;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Only sets the flag; it takes effect wherever isCancelled() is checked.
     */
    public final void cancel()
    {
        cancelled = true;
    }

    public final boolean isCancelled()
    {
        return cancelled;
    }

    public final int getType()
    {
        return type;
    }

    public final ResponseListener getListener()
    {
        return listener;
    }

    public final int getMethod()
    {
        return method;
    }

    public final String getUrl()
    {
        return url;
    }
}
