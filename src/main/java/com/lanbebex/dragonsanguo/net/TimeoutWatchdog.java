/*
 * Counts seconds on its own thread for one request. Once more than timeoutSeconds have passed
 * without a cancel, it reports code 3 to the listener and cancels the request.
 */
package com.lanbebex.dragonsanguo.net;

public final class TimeoutWatchdog implements Runnable {

   private int timeoutSeconds = 25;
   private int elapsedSeconds;
   private boolean running;
   private HttpRequest request;

   public TimeoutWatchdog(HttpRequest request) {
      this.request = request;
   }

   public final void start() {
      running = true;
      elapsedSeconds = 0;
      new Thread(this).start();
   }

   public final void stop() {
      running = false;
   }

   @Override
   public final void run() {
      while (running) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.toString();
         }
         elapsedSeconds++;
         if (request.isCancelled()) {
            running = false;
         }
         // The test is strict, so with a limit of 25 it fires on the 26th tick. A stop or a cancel
         // ends the thread at the next tick instead.
         if (elapsedSeconds > timeoutSeconds) {
            if (!request.isCancelled()) {
               request.getListener().onResponse(3, null, request.getType(), null);
               request.cancel();
            }
            running = false;
         }
      }
   }
}
