/*
 * Draws a prize wheel from a list of integers and animates a spin that ends on a chosen sector.
 * onDraw paints one alternating-colour sector per entry, labelled "+n", "Thanks" for 0, or a gift
 * picture for -9999. spin runs an accelerating half turn whose end handler starts an endless
 * constant-speed turn; stopAt then decelerates to the target sector, while stopWithResult jumps
 * there at once. Both stops open a TurntableResultDialog with the prize string when their
 * animation ends. setData must come before spin, and spin before either stop, because they read
 * data, sectorAngle and the running animator.
 */
package app.free.call.turntable.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import v.free.call.credit.util.CreditFormatter;
import app.free.call.turntable.dialog.TurntableResultDialog;
import v.free.unlimited.call.R;

public class TurntableView extends View {
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 400;
    private int width, height;
    private int centerX, centerY;

    private float startAngle = 0;
    /**
     * Degrees in a full turn; the continuous spin covers it once per loop, the spin-up covers half
     * of it, and setData divides it into sectors.
     */
    private int totalAngle = 360;

    private int oddColor;
    private int evenColor;
    private int textColor;
    private float textSize;

    private Paint paint;
    private List<Integer> data;

    /**
     * Latest animated rotation of the continuous spin; it grows past 360 because each loop starts
     * at lastRotationAngle, so stopAt reduces it modulo 360.
     */
    private float currentAngle;
    private ObjectAnimator rotationAnimator;
    /**
     * Degrees covered by the animation built last; the spin-up end handler adds it to
     * lastRotationAngle.
     */
    private float spinAngle;
    /**
     * Rotation that the next animation starts from. The stops set it to the target sector's angle
     * without any extra full turn, which points the wheel the same way.
     */
    private float lastRotationAngle;
    /**
     * Integer quotient of 360 by the entry count, stored as a float: 8 entries give 45, 7 give 51.
     */
    private float sectorAngle;

    public TurntableView(Context context) {
        this(context, null);
    }

    public TurntableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.TurntableView, 0, 0);
        oddColor = typedArray.getColor(R.styleable.TurntableView_tt_odd_color, Color.RED);
        evenColor = typedArray.getColor(R.styleable.TurntableView_tt_even_color, Color.BLUE);
        textColor = typedArray.getColor(R.styleable.TurntableView_tt_text_color, Color.WHITE);
        // Colours fall back to red, blue and white, and the text size to 25 pixels, when the
        // attributes are not set.
        textSize = typedArray.getDimension(R.styleable.TurntableView_tt_text_size, 25);
        typedArray.recycle();
        //创建画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

    }

    //持续匀速旋转，直到指定停止位置
    private void startContinuousSpin() {
        // One full turn per loop; since each restart begins at the same start angle, the repeat
        // shows no jump, giving 360° every 800 ms.
        spinAngle = totalAngle;
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", lastRotationAngle,
                lastRotationAngle + spinAngle);
        //无限循环
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setDuration(800);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //记录旋转的实时角度
                currentAngle = (float) animation.getAnimatedValue();
            }
        });
        rotationAnimator.start();
    }

    /**
     * 加速转动半圈，然后进入持续旋转
     */
    private void startSpinUp() {
        // Half a turn, 180°, over 1000 ms with acceleration, so the wheel starts slowly before the
        // constant-speed spin takes over.
        spinAngle = totalAngle / 2;
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", lastRotationAngle,
                lastRotationAngle + spinAngle);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new AccelerateInterpolator());
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rotationAnimator.removeAllListeners();
                // Makes the continuous spin begin where the half turn stopped, e.g. a start of 0
                // becomes 180.
                lastRotationAngle += spinAngle;
                startContinuousSpin();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotationAnimator.start();
    }

    /**
     * 停止在指定位置
     *
     * @param index  停止的扇形下标
     * @param result 结果弹窗中显示的奖励
     */
    public void stopAt(final int index, final String result) {
        rotationAnimator.end();
        rotationAnimator.removeAllListeners();
        // Ending a spin-up starts the endless spin, which is stopped here before the slowdown.
        rotationAnimator.cancel();
        float currentAngleFormat = currentAngle % 360;
        // Turns sector index to the top. With 8 sectors, index 3 gives (8 - 3) * 45 = 225°.
        float stopEndAngle = ((data.size() - index) % data.size()) * sectorAngle;
        lastRotationAngle = stopEndAngle;
        // Targets less than 91° ahead, including ones behind the current angle, get a full turn
        // added, so the wheel keeps turning forward. Example: current 300°, target 225° gives -75
        // < 91, so the target becomes 585°.
        if (stopEndAngle - currentAngleFormat < 91) {
            stopEndAngle += totalAngle;
        }
        //停止速度时长和指定位置角度和当前角度角度有关
        long duration = (long) ((stopEndAngle - currentAngle % 360) / 180 * 600);
        // Starting from the angle modulo 360 matches the visible position, since rotations 360°
        // apart look the same.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", currentAngleFormat,
                stopEndAngle);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setDuration(duration);
        rotationAnimator.setInterpolator(new DecelerateInterpolator());
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog needs a FragmentActivity; in any other context no result is shown.
                if (getContext() instanceof FragmentActivity) {
                    TurntableResultDialog turntableDialog =
                            new TurntableResultDialog((FragmentActivity) getContext(), result);
                    turntableDialog.show();
                }
                rotationAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotationAnimator.start();
    }

    public void stopWithResult(final TextView tv, final int index, final String result) {
        // A spin-up's end handler would start the endless spin, so it is removed first. The listener
        // must be added before end() below, or the result dialog and credit text are never updated.
        rotationAnimator.removeAllListeners();
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getContext() instanceof FragmentActivity) {
                    TurntableResultDialog turntableDialog =
                            new TurntableResultDialog((FragmentActivity) getContext(), result);
                    turntableDialog.show();
                }
                // Set after the dialog has credited the prize, so the text shows the new total.
                tv.setText(CreditFormatter.getCreditText());
                rotationAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Same sector-to-angle rule as stopAt, but with no extra turn and no slowdown:
        // setFloatValues with one value makes it the end angle, and end() jumps straight there and
        // fires the listener above.
        float stopEndAngle = ((data.size() - index) % data.size()) * sectorAngle;
        lastRotationAngle = stopEndAngle;
        rotationAnimator.setFloatValues(stopEndAngle);
        rotationAnimator.end();
    }

    @Nullable
    public List<Integer> getData() {
        return this.data;
    }

    public void spin() {
        startSpinUp();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With 8 sectors this turns the canvas by 22.5 + 225 = 247.5°, which centres sector 0 on
        // 270°, straight up, where the angles in stopAt expect it; the pivot uses centerX twice,
        // which equals centerY.
        canvas.rotate((sectorAngle / 2 + sectorAngle * 5), centerX, centerX);
        //根据数据画扇形
        if (data == null) {
            return;
        }
        // Each draw starts from 0°, so the sectors stay where the stop targets expect them.
        startAngle = 0;
        // Integer sweep, the same value as sectorAngle, so every sector has the width that the
        // stops use.
        int sweepAngle = totalAngle / data.size();
        for (int i = 0; i < data.size(); i++) {
            int prize = this.data.get(i);
            // Odd and even indices alternate colours around the wheel.
            if ((i & 1) == 1) {
                //奇数
                paint.setColor(oddColor);
            } else {
                //偶数
                paint.setColor(evenColor);
            }
            RectF rectF = new RectF(0, 0, width, height);
            canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
            if (prize != -9999) {
                if (prize == 0) {//代表谢谢惠顾
                    paint.setColor(textColor);
                    paint.setTextSize(textSize);
                    paint.setLetterSpacing(0.3f);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    Path path = new Path();
                    path.addArc(rectF, startAngle, sweepAngle);
                    String text = "Thanks";
                    float textWidth = paint.measureText(text);
                    // The horizontal offset is half the outer arc length of one sector,
                    // π·width/size/2, minus half the text width, to centre the label; the vertical
                    // offset of width/8 moves it inward from the rim.
                    canvas.drawTextOnPath(text, path, (float) (Math.PI * width / data.size() / 2 - textWidth / 2),
                            width / 8, paint);
                } else {

                    paint.setColor(textColor);
                    paint.setTextSize(textSize);
                    paint.setLetterSpacing(0.3f);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    Path path = new Path();
                    path.addArc(rectF, startAngle, sweepAngle);
                    String text = prize + "";
                    float textWidth = paint.measureText(text);
                    canvas.drawTextOnPath("+" + text, path, (float) (Math.PI * width / data.size() / 2 - textWidth / 2),
                            width / 8, paint);
                }
            }
            if (prize == -9999) {//代表礼物
                // imageWidth is half the icon's side: a 400 px wheel gives a 40 px square placed
                // 150 px from the centre, along the middle of the sector.
                int imageWidth = centerX / 10;
                float angle = (float) Math.toRadians(startAngle + sweepAngle / 2);
                int imageRadius = centerX - width / 8;
                float x = (float) (centerY + imageRadius * Math.cos(angle));
                float y = (float) (centerY + imageRadius * Math.sin(angle));
                RectF rectGift = new RectF(x - imageWidth, y - imageWidth, x + imageWidth, y + imageWidth);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_turntable_gift);
                canvas.drawBitmap(bitmap, null, rectGift, null);
            }
            startAngle += sweepAngle;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //决定测量宽
        switch (widthMode) {
            // EXACTLY and UNSPECIFIED take the given size; AT_MOST, as with wrap_content, ignores
            // the limit and uses the 400 px default.
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = DEFAULT_WIDTH;
                break;
        }
        //决定测量高
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = DEFAULT_HEIGHT;
        }
        //中心点
        centerX = centerY = width / 2;
        setMeasuredDimension(width, height);
    }

    public void setData(List<Integer> list) {
        data = list;
        //设置扇形
        sectorAngle = totalAngle / data.size();
        invalidate();
    }
}
