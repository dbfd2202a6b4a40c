/*
 * Base for screens on the GameView stack: each has a size, offsets that start at 0, visible and
 * touchable flags, and a chain of further layers that GameView updates and paints after it.
 * Subclasses supply paint, update, enter and exit, while ended and destroyed are flags that other
 * code sets and reads.
 */
package com.lanbebex.dragonsanguo.base;

import app.graphics.Painter;

public abstract class Layer {
   private boolean ended;
   private boolean destroyed;
   /**
    * First layer of the chain after this one, or null; set only through appendNext.
    */
   private Layer next;
   private int offsetX = 0;
   private int offsetY = 0;
   private int width;
   private int height;
   private boolean visible;
   private boolean touchable;

   protected Layer(int width, int height) {
      this.width = width;
      this.height = height;
      this.visible = true;
      this.touchable = false;
   }

   public abstract void paint(Painter painter);

   public abstract void update(int key, int x, int y);

   // attaches the layer at the end of this layer's chain
   public final void appendNext(Layer layer) {
      Layer last;
      // Walks to the last layer, so the new one goes after any layers already chained.
      for(last = this; last.next != null; last = last.next) {
         ;
      }

      last.next = layer;
   }

   public final void setTouchable(boolean touchable) {
      this.touchable = touchable;
   }

   public abstract void exit();

   public abstract void enter();

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final boolean isTouchable() {
      return this.touchable;
   }

   public final Layer getNext() {
      return this.next;
   }

   public final boolean isEnded() {
      return this.ended;
   }

   public final void end() {
      this.ended = true;
   }

   public final int getOffsetX() {
      return this.offsetX;
   }

   public final int getOffsetY() {
      return this.offsetY;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void destroy() {
      this.destroyed = true;
   }

   public final boolean isDestroyed() {
      return this.destroyed;
   }
}
