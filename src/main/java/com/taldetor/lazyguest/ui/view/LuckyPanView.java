/*
 * A square view that draws a wheel of count pie sectors in alternating colors, with one text label
 * along the rim of each sector, over a background bitmap. onMeasure makes the view square and
 * records the content diameter and the left padding. onDraw uses those to build the sector bounds,
 * paint the background, then draw each sector and its label. rotateAngle offsets every sector.
 * setLabels only swaps the array and does not call invalidate, so new labels appear at the next
 * draw.
 */
package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taldetor.lazyguest.R;

public class LuckyPanView extends View {

    private int count = 8;//个数
    /**
     * 宽高相等
     */
    private int diameter;//直径
    private Paint arcPaint;//扇形画笔
    /**
     * onDraw indexes labels and colors from 0 to count-1. A shorter array passed to setLabels
     * throws inside the draw loop, where the catch prints it and later sectors are left undrawn.
     */
    private String[] labels = {"0元", "0元", "0元", "0元", "0元", "0元", "0元", "0元"};//标签
    private RectF bounds = new RectF();//左上右下的坐标
    private int[] colors = new int[]{0xFFFFC300, 0xFFF17E01, 0xFFFFC300, 0xFFF17E01, 0xFFFFC300, 0xFFF17E01, 0xFFFFC300, 0xFFF17E01};//颜色
    private int[] iconResIds = {R.drawable.logo_200_200, R.drawable.logo_200_200, R.drawable.logo_200_200, R.drawable.logo_200_200, R.drawable.logo_200_200, R.drawable.logo_200_200, R.drawable.logo_200_200, R.drawable.logo_200_200};

    /**
     * Added to the start angle of the first sector on each draw. Because it is volatile, a write
     * from another thread is seen by the next onDraw.
     */
    private volatile float rotateAngle = 0;//旋转的角度
    private Bitmap[] iconBitmaps;//图标
    private Bitmap background;
    private Paint textPaint;
    private float textSize;

    public LuckyPanView(Context context) {
        this(context, null);

    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background bitmap is decoded once, in the constructor.
        background = BitmapFactory.decodeResource(getResources(), R.drawable.lucy_pan_bg);

        // Converts 18sp into pixels with the display metrics, so the label size follows the user's
        // font scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());

        setFocusable(true);
        setFocusableInTouchMode(true);
        // 保持屏幕常亮
        setKeepScreenOn(true);
    }

    private int centerX;
    private int leftPadding;

    /**
     * 调用测量方法重新布置视图时被调用
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //整个View的宽高取最小的一个
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        //直径
        diameter = side - getPaddingLeft() - getPaddingRight();//减去左右内边距，就是内容的直径。

        leftPadding = getPaddingLeft();
        centerX = side / 2;

        // Replaces the size that the super call set, so the view is always square at the smaller
        // side.
        setMeasuredDimension(side, side);//宽高相等
    }

    /**
     * 绘制扇形背景颜色和奖品名字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);//抗锯齿
        arcPaint.setDither(true);//设置抖动

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        // The left padding is used for all four edges. For example, padding 20 and diameter 560
        // give the rect 20,20,580,580.
        bounds = new RectF(getPaddingLeft(), getPaddingLeft(), diameter + getPaddingLeft(), diameter + getPaddingLeft());

        iconBitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            iconBitmaps[i] = BitmapFactory.decodeResource(getResources(), iconResIds[i]);
        }

        if (null == canvas)
            return;

        try {

            drawBackground(canvas);
            //绘制扇形
            float startAngle = rotateAngle;
            //因为开始角度指向的是右侧水平，我们再旋转 - sweepAngle * 2 - sweepAngle / 2个偏差，才能与页面指针对照上
            float sweepAngle = 360 / count;
            // With count 8, the integer division gives a sweep of 45 and an offset of 112.5. At
            // rotateAngle 0 the first sector therefore starts at -112.5 degrees, where 0 points
            // right and angles grow clockwise. A count that does not divide 360 leaves a gap,
            // since the division drops the remainder.
            startAngle -= sweepAngle * 2 + sweepAngle / 2.f;

            for (int i = 0; i < count; i++) {
                arcPaint.setColor(colors[i]);
                // useCenter true closes each arc through the center, so the result is a filled
                // wedge.
                canvas.drawArc(bounds, startAngle, sweepAngle, true, arcPaint);
                drawLabel(canvas, startAngle, sweepAngle, labels[i]);
                startAngle += sweepAngle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 背景图片
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {

        canvas.drawColor(Color.WHITE);
        //后面的Rect参数表示向左、上、右、下偏移量。
        canvas.drawBitmap(background, null, new Rect(leftPadding / 2, leftPadding / 2, getMeasuredWidth() - leftPadding / 2, getMeasuredWidth() - leftPadding / 2), null);

    }

    /**
     * 绘制每个奖品的名字，位置
     *
     * @param canvas     画布
     * @param startAngle 扇形开始角度
     * @param sweepAngle 扇形转过的角度
     * @param label      奖品字符串
     */
    private void drawLabel(Canvas canvas, float startAngle, float sweepAngle, String label) {

        // The label follows an arc on the same bounds as its sector, so the text curves along the
        // rim of the wheel.
        Path path = new Path();
        path.addArc(bounds, startAngle, sweepAngle);//Path路径加上从startAngle角度开始，到sweepAngle角度结束的一个圆弧。
        float textWidth = textPaint.measureText(label);
        // Centers the text along its sector. The rim length of one sector is π·diameter/count, and
        // half of it minus half the text width is the start offset. For example, diameter 560 and
        // count 8 give about 110, and a label 60 px wide starts about 80 px in.
        float hOffset = (float) (diameter * Math.PI / count / 2 - textWidth / 2);
        // A positive offset puts the text below a clockwise path, which places it toward the
        // center. Because this is integer division, diameter 560 gives 70.
        float vOffset = diameter / 2 / 4;//偏移按4等分
        canvas.drawTextOnPath(label, path, hOffset, vOffset, textPaint);
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }
}
