/*
 * Plays a frame animation from numbered PNG assets, each named path/name plus a frame number.
 * setAssets loads frame 1 to learn the image size, onMeasure records the view size, and
 * fitMeasurement scales the frame to cover the view, centred, into bound. play starts a Handler
 * loop whose PlayRunnable advances the frame and invalidates, and onDraw decodes that frame on
 * each pass.
 */
package com.bridera.easypay.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

public class AnimationView extends View
{

	private final static String TAG = "AnimationView";
	private Context context;
	private float height;
	private float width;
	private float drawHeight;
	private float drawWidth;
	private int midY;
	private int midX;
	private int midDrawY;
	private int midDrawX;
	private String path;
	private String name;

	private Handler handler;

	private PlayRunnable playRunnable;
	private boolean isPlay;

	private int count;
	private int current;
	private int duration;

	private Drawable currentDrawable;
	private Drawable nextDrawable;

	private Rect bound;

	public AnimationView(Context context) {
		this(context, null);
	}

	public AnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimationView(Context context, AttributeSet attrs, int defStyle)
	{

		super(context, attrs, defStyle);
		this.context = context;
		// The -1 values mark sizes not yet known; fitMeasurement scales only once all four are
		// positive.
		height = -1;
		width = -1;
		drawHeight = -1;
		drawWidth = -1;
		midY = -1;
		midX = -1;
		midDrawY = -1;
		midDrawX = -1;
		isPlay = false;
		current = 1;
		handler = new Handler();
		duration = 200;
		bound = new Rect();

	}

	private void fitMeasurement()
	{
		if (width > 0 && height > 0 && drawWidth > 0 && drawHeight > 0)
		{
			// Scales to cover the view. For example, a 100x200 view and a 300x300 frame give 0.5
			// <= 1, so the frame becomes 200x200 and bound runs from -50 to 150 horizontally,
			// spilling past the view's sides.
			if (width / height <= drawWidth / drawHeight)
			{
				drawWidth = height / drawHeight * drawWidth;
				drawHeight = height;
			}
			else
			{
				drawHeight = width / drawWidth * drawHeight;
				drawWidth = width;
			}
		}
		

		// Halves are truncated to int, so an odd size yields bounds one pixel smaller. Before the
		// first measure midX and midY are -1; onMeasure recomputes bound.
		midDrawX = (int) (drawWidth / 2);
		midDrawY = (int) (drawHeight / 2);


		bound.left = midX - midDrawX;
		bound.top = midY - midDrawY;
		bound.right = midX + midDrawX;
		bound.bottom = midY + midDrawY;

	}

	public void clearCache()
	{
		if (currentDrawable != null)
		{
			currentDrawable.setCallback(null);
			currentDrawable = null;
		}
		
		System.gc();

	}

	@Override
	public void destroyDrawingCache()
	{
		Log.e("life", "Measure AnimationView destroyDrawingCache");
		isPlay = false;
		current = 1;
		clearCache();
		super.destroyDrawingCache();
	}

	public int getCount()
	{
		return count;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (isPlay)
		{
			try
			{
				// Each draw decodes the frame afresh from assets, and a missing frame ends
				// playback through destroyDrawingCache.
				currentDrawable = Drawable.createFromStream(context.getAssets().open( path + "/" + name + current + ".png"), null);
				currentDrawable.setBounds(bound);
				currentDrawable.draw(canvas);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				destroyDrawingCache();
			}
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		midX = (int) (width / 2);
		midY = (int) (height / 2);

		fitMeasurement();
	}

	public void play()
	{
		isPlay = true;
		if (playRunnable == null)
		{
			playRunnable = new PlayRunnable();
		}
		
		invalidate();
		// Starts the tick chain; setAssets must have run first because each tick reads name.
		handler.postDelayed(playRunnable, duration);

	}

	public void setAssets(String path, String name)
	{
		this.path = path;
		this.name = name;
		// Resets the frame to 1, so setCountStartAt only takes effect when called after this.
		current = 1;

		try
		{
			System.out.println("setAssets+++++++++++++++" + path + "      " + name + "; current = " + current);
			currentDrawable = Drawable.createFromStream(context.getAssets().open( path + "/" + name + current + ".png"), null);

			System.out.println("url==" + path + "/" + name + current + ".png");
			

			drawWidth = currentDrawable.getIntrinsicWidth();
			drawHeight = currentDrawable.getIntrinsicHeight();
			
			fitMeasurement();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setCountStartAt(int i)
	{
		current = i;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void stop()
	{
		isPlay = false;
		// Cancels pending ticks so the loop ends; current is kept, so play resumes from that
		// frame.
		handler.removeCallbacks(playRunnable);
		clearCache();
	}

	/**
	 * 重置并重新开始播放
	 */
	private void reset()
	{
		isPlay = false;
		handler.removeCallbacks(playRunnable);
		playRunnable = null;
		System.gc();
		current = 1;
		if (playRunnable == null)
		{
			playRunnable = new PlayRunnable();
		}
		invalidate();
		handler.postDelayed(playRunnable, duration);
	}

	private class PlayRunnable implements Runnable
	{
		public void run()
		{
			// A name of "n" halts the chain: no advance and no repost.
			if (!name.equals("n"))
			{
				// With count 3 the index runs 1, 2, 3, 1; if count was never set it stays at 1.
				if (current < count)
				{
					current++;
				}
				else
				{
					current = 1;
				}
				invalidate();
				handler.postDelayed(playRunnable, duration);
			}
		}
	}

}
