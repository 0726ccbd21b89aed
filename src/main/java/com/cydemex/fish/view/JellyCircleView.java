/*
 * Draws a filled twelve-point shape with rounded corners whose points pulse in and out around the
 * view's centre. A background thread, started from the constructor, recomputes the points about 30
 * times a second. It posts an invalidate to the main thread through a Handler, and onDraw then
 * builds a closed path from the points and draws it with a small random rotation. The radius comes
 * from onMeasure. Detaching from the window stops the loop and drops the handler.
 */
package com.cydemex.fish.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class JellyCircleView extends View implements Runnable {

	private static final boolean isDebug = false;
	private int VIEW_SIZE;
	/**
	 * Sets the size of time and points and the number of vertices in every loop.
	 */
	private static int COUNT_OF_NUM = 12;
	View root = this;
	Paint mPaint = new Paint();
	Paint mDebugPaint = new Paint();
	/**
	 * Starts at 0 because VIEW_SIZE is still 0 when fields initialise. onMeasure sets the real
	 * radius.
	 */
	private int mR = VIEW_SIZE / 2;
	Handler mHandler = new Handler();
	/**
	 * Accumulated canvas rotation in degrees, changed once per draw.
	 */
	private float rotate = 0;

	public JellyCircleView(Context context) {
		this(context, null, 0);
	}

	public JellyCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JellyCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		start();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(Color.argb(255, 62, 175, 90));
		// The large corner radius rounds the straight segments between vertices into a smooth
		// outline.
		CornerPathEffect cornerPathEffect = new CornerPathEffect(120);
		mPaint.setPathEffect(cornerPathEffect);
		mDebugPaint.setColor(Color.BLACK);
		mDebugPaint.setStyle(Paint.Style.STROKE);

		// The points array is created by its field initializer, which runs before the constructor
		// body, so it already exists here.
		for (int n = 0; n < COUNT_OF_NUM; n++) {
			points[n] = new Point();
		}
	}

	/**
	 * The thread keeps looping until isRunning becomes false.
	 */
	private void start() {
		mThread = new Thread(this, "JellyView");
		mThread.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width is used, and the height is forced to match it, so the view is square.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		VIEW_SIZE = w;
		mR = VIEW_SIZE / 2;
		this.setMeasuredDimension(w, w);
	}

	/**
	 * @param percent
	 *            10 - > 10%
	 */
	private boolean isRandomTrue(int percent) {

		// Math.random is in [0,1), so random is in [0,100). Passing 60 returns true about 60% of
		// the time.
		double random = Math.random() * 100;
		return random < percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Moves the origin to the centre, because points are computed relative to it.
		canvas.translate(VIEW_SIZE / 2, VIEW_SIZE / 2);

		// Goes back to 0 once it reaches 360. The subtracting branch can push it below 0.
		rotate = rotate >= 360 ? 0 : rotate;
		// With the 60/40 split, the expected change is 0.6*0.2 - 0.4*0.2 = 0.04 degrees per frame.
		if (isRandomTrue(60)) {
			rotate += 0.2;
		} else {
			rotate -= 0.2;
		}
		canvas.rotate(rotate);

		canvas.drawPath(getPath(), mPaint);

	}

	/**
	 * Joins the vertices in index order, which is order of increasing angle, and closes back to
	 * point 0.
	 */
	private Path getPath() {
		Path path = new Path();
		for (int n = 0; n < COUNT_OF_NUM; n++) {
			if (n == 0) {
				path.moveTo(points[0].x, points[0].y);
			} else {
				path.lineTo(points[n].x, points[n].y);
			}
		}
		path.close();
		return path;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destory();
	}

	/**
	 * The loop exits at its next check, and the cleared handler stops any further invalidates from
	 * being posted.
	 */
	public void destory() {
		this.isRunning = false;
		mHandler = null;
	}

	/**
	 * volatile so that the drawing thread sees a stop requested from the main thread.
	 */
	volatile boolean isRunning = true;
	/**
	 * Phase of each vertex, advanced on its own.
	 */
	float[] time = new float[COUNT_OF_NUM];
	Point[] points = new Point[COUNT_OF_NUM];

	Thread mThread;

	@Override
	public void run() {
		while (isRunning) {
			for (int n = 0; n < COUNT_OF_NUM; n++) {
				// Each vertex's phase grows by a random step in [0.05, 0.15).
				double t = 0.05 + Math.random() * 1 / 10;
				time[n] += t;

				// Ranges from 0 to 2. The n % 4 offset staggers neighbouring vertices.
				double disIndex = 1 + Math.sin(0.3 * (n % 4) + time[n]);

				// With mR 100, dis runs from 100 (disIndex 0) down to 100 - 200/12 ≈ 83.3
				// (disIndex 2).
				double dis = mR - mR * disIndex / 12;
				// Vertices are spaced 2π/12, that is 30 degrees, apart.
				double angle = n * Math.PI * 2 / COUNT_OF_NUM;
				// Magnitudes are taken first, and the quadrant checks below restore the signs.
				double x = Math.abs(Math.cos(angle) * dis);
				double y = Math.abs(Math.sin(angle) * dis);

				// Cosine is negative strictly between 90° and 270°, so x is negated there.
				if (angle > Math.PI / 2 && angle < 3 * Math.PI / 2) {
					x = -x;
				}

				// Sine is negative strictly between 180° and 360°, so y is negated there.
				if (angle > Math.PI && angle < 2 * Math.PI) {
					y = -y;
				}

				points[n].set((float) x, (float) y);
			}

			// destory() may clear the handler while this loop is still running
			Handler handler = mHandler;
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						root.invalidate();
					}
				});
			}
			try {
				// Integer division gives 33 ms per pass, about 30 updates per second.
				Thread.sleep(1000 / 30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mutable vertex holder that the thread overwrites in place on every pass.
	 */
	class Point {

		float x;
		float y;

		public void set(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}
