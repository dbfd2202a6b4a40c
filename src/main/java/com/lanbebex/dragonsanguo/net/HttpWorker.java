/*
 * Runs HTTP requests on long-lived worker threads and reports each outcome to the request's
 * listener as a numeric code. dispatch hands a request to an idle worker taken from
 * HttpThreadPool, or queues it when none is idle. The worker's run loop blocks in waitForRequest
 * until busy turns true. For each request the worker starts a TimeoutWatchdog, opens a POST or GET
 * connection, checks the Result header, then reads the body and parses it with MessageParser into
 * a DataTable. finishRequest stops the watchdog and pulls the next queued request, so a backlog
 * drains without another dispatch.
 */
package com.lanbebex.dragonsanguo.net;

import com.lanbebex.dragonsanguo.logic.GameController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public final class HttpWorker implements Runnable {

    /**
     * The request being run. dispatch or finishRequest writes it before busy turns true, and
     * finishRequest clears it to null.
     */
    private HttpRequest currentRequest;
    /**
     * Held in a field so the finally block in run can disconnect it whichever way the pass ends.
     * run also declares a local of the same name.
     */
    private HttpURLConnection connection = null;
    private int threadId;
    /**
     * Read only at the top of each loop pass in run, so a worker blocked in waitForRequest sees a
     * change only after it is woken.
     */
    public static boolean enabled = true;
    private boolean busy = false;
    private TimeoutWatchdog timer;
    /**
     * When true, GET requests go to a fixed address, with the original host sent in the
     * X-Online-Host header.
     */
    private static boolean useLocalServer =  false;
    /**
     * 发起一次Http异步请求
     *
     * @param req 要处理的Http请求
     */
    public static synchronized void dispatch(HttpRequest req) {
        //从空闲列表中取得一个空闲的HttpThread执行这次请求
        HttpWorker h = HttpThreadPool.getInstance().getIdleThread();
        // getIdleThread yields null when no worker is free.
        if (h != null) {
            //将该请求存储到HttpThread中，并将其转为running状态
            h.currentRequest = req;
            // A busy worker has a request to run. Setting it wakes the worker
            // blocked in waitForRequest.
            if (!h.busy) {
                h.setBusy(true);
            }
        } else {
            //当前没有空闲的HttpThread，将请求放入等待队列中
            HttpThreadPool.getInstance().addRequest(req);
        }
    }

    public static void  setLocalServer(boolean b){
        useLocalServer  =  b;
    }

    /**
     * Reads the body one byte at a time. It returns null when the stream is null, when the read
     * throws IOException, or when the request is cancelled part way. An empty body yields a
     * zero-length array, not null, and run reports that as code 3.
     */
    private byte[] readResponse(HttpURLConnection conn) {
        byte[] b = null;
        ByteArrayOutputStream byteout = null;
        InputStream is = null;
        try {
            is = conn.getInputStream();
            if (is == null) {
                return b;
            }
            byteout = new ByteArrayOutputStream();
            int c = -1;
            boolean cancelFlag = false;
            while ((c = is.read()) != -1) {
                // Checked before each byte so a cancel from the watchdog stops a long read
                // promptly; the bytes read so far are dropped.
                if (currentRequest.isCancelled()) {
                    cancelFlag = true;
                    break;
                }
                byteout.write(c);
            }
            if (!cancelFlag) {
                b = byteout.toByteArray();
            }
        } catch (IOException ioe) {
            // The exception is swallowed and b stays null, which run treats as a failed read.
            ioe.toString();
        } finally {
            try {
                if (byteout != null) {
                    byteout.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.toString();
            }
        }
        return b;
    }

      /**
     * 设置空闲状态
     */
    private synchronized void setBusy(boolean busy) {
        this.busy = busy;
        if (busy) {
            // Wakes this worker's run loop if it is waiting in waitForRequest; clearing busy wakes
            // nothing.
            notify();
        }
    }

    /**
     * Waits only when no request is assigned. A request handed over before the wait starts is not
     * lost, because busy is already true.
     */
    private synchronized void waitForRequest() {
        // Uses if rather than a loop, and returns at once when busy is already true, as after
        // finishRequest takes a queued request.
        if (!busy) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.toString();
            }
        }
    }

    /**
     * The order matters. The old request and busy are cleared and the watchdog is stopped before
     * the queue is polled. A queued request is stored before busy turns true, so the next
     * waitForRequest returns with currentRequest ready.
     */
    private void finishRequest() {
        currentRequest = null;
        setBusy(false);
        // stop only clears a flag; the watchdog thread ends after its current one-second sleep.
        timer.stop();
        timer = null;
        HttpRequest r = HttpThreadPool.getInstance().pollRequest();
        if (r != null) {
            currentRequest = r;
            setBusy(true);
        }
    }

    /**
     * 设置HttpThread的ID
     */
    public final void setThreadId(int id) {
        this.threadId = id;
    }

    /**
     * 标识线程是否处于运行状态
     */
    public final boolean isBusy() {
        return busy;
    }

    /**
     * 获得本线程ID
     */
    public final int getThreadId() {
        return threadId;
    }

    /**
     * 执行线程
     */
    @Override
    public final void run() {
        connection = null;
        while (enabled) {
            HttpURLConnection connection = null;
            waitForRequest();
            // A fresh watchdog is made for each request and started before the connection is
            // opened, so its limit covers connecting, waiting and reading.
            timer = new TimeoutWatchdog(currentRequest);
            timer.start();
            try {
                HttpRequest req = currentRequest;
                // Method 10 opens a POST connection and method 11 opens a GET connection. Any
                // other method leaves the connection null, and the request is skipped below.
                if (req.getMethod() == 10) {
                    connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("user-agent"," application");                 
                } else if (req.getMethod() == 11) {
                    if (useLocalServer) {
                        String tmp = req.getUrl().substring(7);
                        String localServer = tmp.substring(0, tmp.indexOf('/'));
                        tmp = tmp.substring(tmp.indexOf('/') + 1);
                        connection = (HttpURLConnection) new URL("http://10.0.0.172/" + tmp).openConnection();
                        connection.setRequestProperty("X-Online-Host", localServer);
                        connection.setConnectTimeout(25000);
                    } else {
                        connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();
                    }
                    connection.setRequestProperty("Accept", "*/*");
                    connection.setRequestProperty("User-Agent", "android");
                    connection.setRequestMethod("GET");
                }
                this.connection = connection;
                // A cancelled request, or a method other than 10 or 11, gets no listener callback.
                // continue still runs the finally block, which calls finishRequest.
                if (currentRequest.isCancelled() || this.connection == null) {
                    GameController.hideWaiting();
                    continue;
                }
                connection = this.connection;
                // These headers must be set before getHeaderField, which sends the request;
                // HttpURLConnection rejects request properties once connected.
                if (GameController.getUserName() != null)
                  connection.setRequestProperty("sid",
                            GameController.getUserName());
                connection.setRequestProperty("sc", "91");
                connection.setRequestProperty("Version","30150");
                ResponseListener listener = currentRequest.getListener();
                String result = connection.getHeaderField("Result");
                // A missing Result header, or the value "0", counts as success and the body is
                // read. Any other value is a server-side error, and the body is ignored.
                if (result != null && !result.equals("0")) {
                    String msg = connection.getHeaderField("Message");
                    if (msg == null) {
                        msg = "服务器错误！";
                    } else {
                        // The Message header carries Base64 text, which is decoded as UTF-8.
                        msg = new String(Base64.decode(msg), "UTF-8");
                    }
                    // Maps Result 1 to code 7, 2 to code 8, 3 to code 9, and any other nonzero
                    // value to code 8.
                    int code;
                    if (result.equals("1")) {
                        code = 7;
                    } else if (result.equals("2")) {
                        code = 8;
                    } else if (result.equals("3")) {
                        code = 9;
                    } else {
                        code = 8;
                    }

                    if (!currentRequest.isCancelled()) {
                        listener.onResponse(code, null, currentRequest.getType(), msg);
                    }
                } else {
                    byte[] data = readResponse(connection);
                    // A null read means failure (code 8) or cancellation (code 6), and here
                    // Message is passed undecoded. After a watchdog timeout the listener has
                    // already received code 3, so it then gets code 6 as well.
                    if (data == null) {
                        String msg = connection.getHeaderField("Message");
                        if (!currentRequest.isCancelled()) {
                            listener.onResponse(8, null, currentRequest.getType(), msg);
                        } else {
                            listener.onResponse(6, null, currentRequest.getType(), msg);
                        }
                    } else if (!currentRequest.isCancelled()) {
                        String d = new String(data, "UTF-8");
                        // An empty body gives code 3, the same code the watchdog uses for a
                        // timeout.
                        if (d.equals("")) {
                            listener.onResponse(3, null, currentRequest.getType(), null);
                        } else {
                            Hashtable hash = null;
                            try {
                                hash = MessageParser.getInstance().parse(d);
                            } catch (Exception e) {
                                
                                // Any parse exception, including a bad number, is reported as code
                                // 2; continue still runs the finally block.
                                listener.onResponse(2, null, currentRequest.getType(), null);
                                continue;
                            }
                            DataTable table = new DataTable(hash);
                            // Code 1 is the only outcome that carries data.
                            listener.onResponse(1, table, currentRequest.getType(), null);
                        }
                    }
                }
            } catch (SecurityException e) {
                // A SecurityException gives code 4.
                currentRequest.getListener().onResponse(4, null, currentRequest.getType(), null);
            } catch (IOException e) {

                // If the request was already cancelled, for example by the watchdog after it
                // reported code 3, only the waiting indicator is hidden. Otherwise the request is
                // cancelled before code 2 is sent, which keeps the watchdog from also reporting a
                // timeout.
                if (currentRequest.isCancelled()) {
                    GameController.hideWaiting();
                } else {
                    currentRequest.cancel();
                    currentRequest.getListener().onResponse(2, null, currentRequest.getType(), null);
                }
                continue;
            }finally {
               // Runs on every pass, including each continue, so the connection is released and
               // finishRequest is called each time.
               if (this.connection != null) {
                  this.connection.disconnect();
                  this.connection = null;
               }
               finishRequest();
            }
        }
    }
}
