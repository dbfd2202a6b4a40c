/*
 * Lazily created singleton that starts two HttpWorker threads when it is built and keeps a
 * first-in, first-out queue of HttpRequests. Callers append with addRequest and take the oldest
 * with pollRequest. getIdleThread and hasBusyThread examine only the first two workers in creation
 * order.
 */
package com.lanbebex.dragonsanguo.net;

import java.util.Vector;

public final class HttpThreadPool
{
    private static HttpThreadPool instance;

    private Vector threads;

    private Vector requests;

    /**
     * Next worker id; it starts at 0 and grows by one per created worker, so a worker's id equals
     * its index in threads.
     */
    private int threadCount;

    private HttpThreadPool()
    {
        threads = new Vector();
        requests = new Vector();
        threadCount = 0;
        int minReserveThreads = 2;
        for (int i = 0; i < minReserveThreads; i++)
        {
            createThread();
        }
    }

    public static synchronized HttpThreadPool getInstance()
    {
        if (instance == null)
        {
            instance = new HttpThreadPool();
        }
        return instance;
    }

    /**
     * The worker is started on its own thread before it receives its id and joins the list.
     */
    private HttpWorker createThread()
    {
        HttpWorker worker = new HttpWorker();
        new Thread(worker).start();
        worker.setThreadId(threadCount++);
        threads.addElement(worker);
        return worker;
    }

    /**
     * Only queues the request at the tail; no worker is notified here.
     */
    public final void addRequest(HttpRequest request)
    {
        requests.addElement(request);
    }

    /**
     * Looks only at the first two workers, creating any that are missing, and returns the first
     * one that is not busy; null if both are busy.
     */
    public final HttpWorker getIdleThread()
    {
        final int MAX_WORKER_POST = 2;
        HttpWorker worker;
        for (int i = 0; i < MAX_WORKER_POST; i++)
        {
            if (i < threads.size())
            {
                worker = (HttpWorker) threads.elementAt(i);
            }
            else
            {
                worker = createThread();
            }
            if (worker != null && !worker.isBusy())
            {
                return worker;
            }
        }
        return null;
    }

    /**
     * Removes and returns the head of the queue, or null when the queue is empty.
     */
    public final HttpRequest pollRequest()
    {
        HttpRequest r = null;
        if (requests.size() > 0)
        {
            r = (HttpRequest) requests.firstElement();
            requests.removeElementAt(0);
        }
        return r;
    }

    /**
     * Returns true as soon as one of the first two workers reports isBusy().
     */
    public final boolean hasBusyThread()
    {
        boolean flag = false;

        final int MAX_WORKER_POST = 2;
        // The size check keeps the loop inside the list; unlike getIdleThread, no workers are
        // created here.
        for (int i = 0; i < MAX_WORKER_POST && i < threads.size(); i++)
        {
            HttpWorker worker = (HttpWorker) threads.elementAt(i);
            if ((worker != null) && (worker.isBusy()))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }

}
