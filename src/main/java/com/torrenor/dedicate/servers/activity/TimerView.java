package com.torrenor.dedicate.servers.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.torrenor.dedicate.servers.R;

import java.util.concurrent.TimeUnit;

public class TimerView extends View {

    private static final float THICKNESS_SCALE = 0.03F;
    private static final int ARC_START_ANGLE = 270;

    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mCirclePaint;
    private Paint mEraserPaint;
    private RectF mCircleOuterBounds;
    private RectF mCircleInnerBounds;
    private float mCircleSweepAngle;

    private ValueAnimator mTimerAnimator;

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int color = Color.RED;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimerView);
            if (typedArray != null) {
                color = typedArray.getColor(R.styleable.TimerView_ringColor, Color.RED);
                typedArray.recycle();
            }
        }

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(color);

        mEraserPaint = new Paint();
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setColor(Color.TRANSPARENT);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void drawProgress(float progress) {
        mCircleSweepAngle = (360) * progress;
        invalidate();
    }

    private void updateBounds() {
        float startInset = getWidth() * THICKNESS_SCALE;
        mCircleOuterBounds = new RectF(0, 0, getWidth(), getHeight());
        mCircleInnerBounds = new RectF(mCircleOuterBounds.left + startInset, mCircleOuterBounds.top + startInset, mCircleOuterBounds.right - startInset, mCircleOuterBounds.bottom - startInset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (mCircleSweepAngle > 0) {
            // draw the progress arc, then clear its inside to leave a ring
            mCanvas.drawArc(mCircleOuterBounds,
                    ARC_START_ANGLE, mCircleSweepAngle, true, mCirclePaint);

            mCanvas.drawOval(mCircleInnerBounds, mEraserPaint);
        }
        // draw to the given canvas (View)
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // Use same value for both so always a square
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        if (width != oldw || height != oldh) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmap.eraseColor(Color.TRANSPARENT);
            mCanvas = new Canvas(mBitmap);
        }
        super.onSizeChanged(width, height, oldw, oldh);
        updateBounds();
    }

    public void start(int secs) {
        stop();

        mTimerAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        mTimerAnimator.setDuration(TimeUnit.SECONDS.toMillis(secs));
        mTimerAnimator.setInterpolator(new LinearInterpolator());
        mTimerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                drawProgress((float) valueAnimator.getAnimatedValue());
            }
        });
        mTimerAnimator.start();
    }

    public void stop() {
        if (mTimerAnimator != null && mTimerAnimator.isRunning()) {
            mTimerAnimator.cancel();
            mTimerAnimator = null;
            drawProgress(0.0F);
        }
    }
}
