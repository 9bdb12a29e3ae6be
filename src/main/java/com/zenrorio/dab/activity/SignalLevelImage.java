/*
 * Draws a five-bar meter straight onto the canvas after the image view's own drawing. The setters
 * store their value and call invalidate, and onDraw reads the public fields on the next frame;
 * writing a field directly skips that redraw.
 */
package com.zenrorio.dab.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The signal level as five bars of rising height (level 0 to 5). The filled bars take the colour
 * given with the level; colour 0 draws them in the text colour (monochrome), -1 in the accent
 * grey. While a scan runs all bars are drawn at half strength; without playback the bars are
 * drawn empty.
 */
public class SignalLevelImage extends AppCompatImageView {
   public int level;
   public int color;
   public boolean scanning;
   public boolean playing = true;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public SignalLevelImage(Context context) {
      this(context, null);
   }

   public SignalLevelImage(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setLevel(int level, int color) {
      this.level = level;
      this.color = color;
      invalidate();
   }

   public void setScanning(boolean scanning) {
      this.scanning = scanning;
      invalidate();
   }

   public void setPlaying(boolean playing) {
      this.playing = playing;
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int w = getWidth() - getPaddingLeft() - getPaddingRight();
      int h = getHeight() - getPaddingTop() - getPaddingBottom();
      if (w <= 0 || h <= 0) {
         return;
      }

      // Five bars and four gaps of equal width share the content width, 5 + 4 = 9 slots: at w = 90
      // each bar is 10 px wide and bar i starts 20 * i px in.
      float barWidth = w / 9f;
      int filledColor = color == 0 ? 0xFF212121 : color == -1 ? 0xFF9E9E9E : color;
      for (int i = 0; i < 5; i++) {
         // Level 3 fills bars 0 to 2; 5 or more fills all, 0 or less none, and nothing is filled
         // while not playing.
         boolean filled = playing && i < level;
         paint.setColor(filled ? filledColor : 0x33888888);
         // Alpha follows the colour because setColor also sets alpha, so while scanning every bar
         // draws at 128.
         paint.setAlpha(scanning ? 128 : 255);
         float left = getPaddingLeft() + i * 2 * barWidth;
         float top = getPaddingTop() + h - h * (i + 1) / 5f;
         canvas.drawRect(left, top, left + barWidth, getPaddingTop() + h, paint);
      }
   }
}
