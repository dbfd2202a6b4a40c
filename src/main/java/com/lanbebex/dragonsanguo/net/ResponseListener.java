package com.lanbebex.dragonsanguo.net;

/**
 * Callback for a finished request; type is the value the request was created with.
 */
public interface ResponseListener
{

    void onResponse(int type, DataTable respData, int statusCode,
            String respMessage);
}
