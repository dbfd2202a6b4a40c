/*
 * Loads map graphics from one binary asset and draws map sprites with a painter. The constructor
 * reads images, sprite table, frame sprite list, ground layers, animated layers and an int flag
 * table in that fixed order. Each draw method looks up a sprite entry, picks its image from the
 * static array and hands source offset, size and position to drawSprite. The image array is
 * static, so each construction replaces it for all users.
 */
package com.lanbebex.dragonsanguo.logic;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data2.DrawUtil;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapData {
   public static BitmapImage[] images;
   private short[] frameSprites;
   private short[][][] groundFrames;
   // Sprite entries: [0] image index, [1] and [2] source offset, [3] and [4] size, optional [5] skip flag
   private short[][] sprites;
   private short[][][][] layerFrames;
   private int[][] flags;
   /**
    * Maps each position of getOrderedImages to an index into images; the largest value is 26, so
    * at least 27 images must be loaded.
    */
   public static int[] imageOrder = new int[]{24, 1, 4, 25, 2, 7, 6, 0, 12, 5, 3, 15, 14, 9, 26, 11, 16, 13, 10};

   MapData() {
      DataInputStream stream = null;

      try {
         stream = new DataInputStream(GameView.openAsset("/mapdata.bin"));
         // One unsigned byte gives the image count; each name is a byte length plus UTF-8 bytes,
         // appended to the asset prefix.
         images = new BitmapImage[stream.read()];

         for(int i = 0; i < images.length; ++i) {
            byte[] nameBytes = new byte[stream.read()];
            stream.read(nameBytes);
            String name = new String(nameBytes, "UTF-8");
            images[i] = DrawUtil.loadAssetImage("/MapInImage".concat(String.valueOf(name)));
         }

         this.sprites = readShortArray2D(null, stream);
         this.frameSprites = readShortArray(null, stream);
         this.groundFrames = readShortArray3D(null, stream);
         this.layerFrames = readShortArray4D(stream);
         this.flags = readIntArray2D(stream);
      } catch (IOException e) {
         e.toString();
      } finally {
         try {
            stream.close();
         } catch (IOException e) {
            // closing errors are ignored
         }
      }
   }

   /**
    * Clips to the target rectangle and draws the whole image shifted back by the source offset:
    * srcX 32 at x 100 puts the image at 68, column 32 at 100. Nonzero skip draws nothing but still
    * resets the clip.
    */
   private static void drawSprite(Painter painter, BitmapImage image, int srcX, int srcY, int width, int height, int x, int y, int skip) {
      if (skip == 0) {
         painter.setClip(x, y, width, height);
         DrawUtil.drawImage(painter, image, x - srcX, y - srcY, 0);
      }

      painter.setClip(0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
   }

   /**
    * A passed-in array keeps its size; its length prefix is still consumed so the stream stays in
    * step.
    */
   private static short[] readShortArray(short[] array, DataInputStream stream) throws IOException {
      short length = stream.readShort();
      if (array == null) {
         array = new short[length];
      }

      for(int i = 0; i < array.length; ++i) {
         array[i] = stream.readShort();
      }

      return array;
   }

   private static short[][] readShortArray2D(short[][] array, DataInputStream stream) throws IOException {
      short length = stream.readShort();
      if (array == null) {
         array = new short[length][];
      }

      for(int i = 0; i < array.length; ++i) {
         array[i] = readShortArray(array[i], stream);
      }

      return array;
   }

   private static short[][][] readShortArray3D(short[][][] array, DataInputStream stream) throws IOException {
      short length = stream.readShort();
      if (array == null) {
         array = new short[length][][];
      }

      for(int i = 0; i < array.length; ++i) {
         array[i] = readShortArray2D(array[i], stream);
      }

      return array;
   }

   private static short[][][][] readShortArray4D(DataInputStream stream) throws IOException {
      short[][][][] array = new short[stream.readShort()][][][];

      for(int i = 0; i < array.length; ++i) {
         array[i] = readShortArray3D(array[i], stream);
      }

      return array;
   }

   public static BitmapImage[] getOrderedImages() {
      BitmapImage[] ordered = new BitmapImage[imageOrder.length];

      for(int i = 0; i < ordered.length; ++i) {
         ordered[i] = images[imageOrder[i]];
      }

      return ordered;
   }

   private static int[][] readIntArray2D(DataInputStream stream) throws IOException {
      int[][] array = new int[stream.readInt()][];

      for(int i = 0; i < array.length; ++i) {
         int[] row = array[i];
         int length = stream.readInt();
         if (row == null) {
            row = new int[length];
         }

         for(int j = 0; j < row.length; ++j) {
            row[j] = stream.readInt();
         }

         array[i] = row;
      }

      return array;
   }

   /**
    * Only even slots of frameSprites are read, so frame 3 uses slot 6; a 40 by 20 image at (100,
    * 50) gets its corner at (80, 40).
    */
   public final void drawFrame(Painter painter, int frame, int x, int y) {
      short sprite = this.frameSprites[frame << 1];
      // Entries with fewer than six values have no skip flag and are always drawn.
      short skip = this.sprites[sprite].length < 6 ? 0 : this.sprites[sprite][5];
      drawSprite(painter, images[this.sprites[sprite][0]], this.sprites[sprite][1], this.sprites[sprite][2], images[this.sprites[sprite][0]].bitmap.getWidth(), images[this.sprites[sprite][0]].bitmap.getHeight(), x - (images[this.sprites[sprite][0]].bitmap.getWidth() >> 1), y - (images[this.sprites[sprite][0]].bitmap.getHeight() >> 1), skip);
   }

   public final void drawLayer(Painter painter, int layer, int frame, int x, int y) {
      // Frame 7 of a five-frame layer wraps to 2; frame must be non-negative. Only slot 0 of the
      // second level is used.
      frame %= this.layerFrames[layer][0].length;
      int length = this.layerFrames[layer][0][frame].length;

      // Each entry is a triple: sprite index, x offset, y offset
      for(int i = 0; i < length; i += 3) {
         short sprite = this.layerFrames[layer][0][frame][i];
         short offsetX = this.layerFrames[layer][0][frame][i + 1];
         short offsetY = this.layerFrames[layer][0][frame][i + 2];
         short skip = this.sprites[sprite].length < 6 ? 0 : this.sprites[sprite][5];
         // Unlike drawFrame, size comes from the sprite entry, and the centre is shifted by the
         // triple's offset.
         drawSprite(painter, images[this.sprites[sprite][0]], this.sprites[sprite][1], this.sprites[sprite][2], this.sprites[sprite][3], this.sprites[sprite][4], offsetX + x - (this.sprites[sprite][3] >> 1), offsetY + y - (this.sprites[sprite][4] >> 1), skip);
      }

   }

   /**
    * Returns the internal array itself, so changes by callers reach this object.
    */
   public final int[][] getFlags() {
      return this.flags;
   }

   public final void drawGroundLayer(Painter painter, int layer, int x, int y) {
      // The frame is always 0; only the first value of each triple, the sprite index, is read.
      int frame = 0 % this.groundFrames[layer].length;
      int length = this.groundFrames[layer][frame].length;

      for(int i = 0; i < length; i += 3) {
         short sprite = this.groundFrames[layer][frame][i];
         short skip = this.sprites[sprite].length < 6 ? 0 : this.sprites[sprite][5];
         // The image bottom sits 18 pixels below y: a 50-pixel image at y 200 spans 168 to 218.
         drawSprite(painter, images[this.sprites[sprite][0]], this.sprites[sprite][1], this.sprites[sprite][2], images[this.sprites[sprite][0]].bitmap.getWidth(), images[this.sprites[sprite][0]].bitmap.getHeight(), x - (images[this.sprites[sprite][0]].bitmap.getWidth() >> 1), y - (images[this.sprites[sprite][0]].bitmap.getHeight() - 18), skip);
      }

   }
}
