package com.lanbebex.dragonsanguo.net;

/**
 * Callback for a finished request; status is 1 for a parsed reply, and requestId is the value the
 * request was created with.
 */
public interface ResponseListener
{

    void onResponse(int status, DataTable respData, int requestId,
            String respMessage);
}
