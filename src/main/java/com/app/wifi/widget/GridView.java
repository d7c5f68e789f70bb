/*
 * Draws a filled background covered by a faint square grid, with lines spaced gridSize apart in
 * both directions. The constructor reads the background and line colors from XML attributes,
 * falling back to the two defaults, then copies the line color into the single shared paint.
 * onDraw fills the canvas and then draws the horizontal and vertical lines from the current view
 * size. onMeasure gives a 360x200 dp default that an exact parent size replaces and an at-most
 * limit can shrink.
 */
package com.app.wifi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.wifi.R;

public class GridView extends View {

    public static final String TAG = "GridView";

    private final static int defaultBackgroundColor = Color.parseColor("#17213A"); // 16进制颜色的表示

    private final static int defaultLineColor = Color.parseColor("#FFFFFF"); // 16进制颜色的表示

    /**
     * Converted through the system display metrics, so these dp values work in field initializers,
     * which run before the constructor body.
     */
    private final int defaultWidth = (int) dpToPx(360); // 默认view的宽度，px

    private final int defaultHeight = (int) dpToPx(200);// 默认view的高度，px

    /**
     * Both draw methods divide the view size by this spacing to count lines.
     */
    private final int gridSize = (int) dpToPx(12); // 默认方格大小，px

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 初始化画笔，并且开启抗锯齿

    private final float strokeWidth = dpToPx(1f);

    private int backgroundColor;

    private int lineColor;


    public GridView(Context context) {

        this(context, null);

    }


    public GridView(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);

    }


    public GridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridView);

        backgroundColor = typedArray.getColor(R.styleable.GridView_gridBgColor, defaultBackgroundColor);

        lineColor = typedArray.getColor(R.styleable.GridView_lineColor, defaultLineColor);

        typedArray.recycle();

        // Must come after the attribute reads, because it copies lineColor into the paint.
        initPaint();

    }


    // 初始化画笔

    private void initPaint() {

        paint.setStrokeWidth(strokeWidth); // 设置画笔宽度

        paint.setColor(lineColor); // 设置画笔颜色

        paint.setStyle(Paint.Style.FILL); // 设置画笔风格

        // Set after setColor, which replaces the whole ARGB value including alpha; in the other
        // order this alpha would be lost. 10 out of 255 keeps the lines faint.
        paint.setAlpha(10); // 设置透明度


    }


    @Override

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Fills the whole canvas first so the grid lines land on top of it.
        canvas.drawColor(backgroundColor);

        drawHorizontalLines(canvas);

        drawVerticalLines(canvas);

    }


    // 绘制水平线

    private void drawHorizontalLines(Canvas canvas) {

        int width = getWidth();

        int height = getHeight();

        // At density 1, a 200 px height gives 200 / 12 = 16, so the loop draws 15 lines at y = 13,
        // 25, …, 181. No line is drawn at the top edge, and nothing is drawn when the height is
        // under two grid cells.
        int lines = height / gridSize;

        for (int i = 1; i < lines; i++) {

            // Each line is shifted down by the stroke width, which is 1 dp.
            canvas.drawLine(0, gridSize * i + strokeWidth, width, gridSize * i + strokeWidth, paint);

        }

    }


    // 绘制垂直线

    private void drawVerticalLines(Canvas canvas) {

        int width = getWidth();

        int height = getHeight();

        int lines = width / gridSize;

        for (int i = 1; i < lines; i++) {
            canvas.drawLine(gridSize * i + strokeWidth, 0, gridSize * i + strokeWidth, height, paint);

        }


    }


    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever size super chose with the spec-aware sizes below.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

    }


    private int measureWidth(int measureSpec) {

        int finalWidth = defaultWidth;

        int mode = MeasureSpec.getMode(measureSpec);

        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {

            case MeasureSpec.EXACTLY:

                finalWidth = size;

                break;

            case MeasureSpec.AT_MOST:

                // Wrap-content case: at density 1 inside a 300 px parent, min(360, 300) gives 300.
                finalWidth = Math.min(finalWidth, size);

                break;

            // No limit from the parent, so the default size stays.
            case MeasureSpec.UNSPECIFIED:

                break;

            default:

                break;

        }

        return finalWidth;

    }


    private int measureHeight(int measureSpec) {

        int finalHeight = defaultHeight;

        int mode = MeasureSpec.getMode(measureSpec);

        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {

            case MeasureSpec.EXACTLY:

                finalHeight = size;

                break;

            case MeasureSpec.AT_MOST:

                finalHeight = Math.min(finalHeight, size);

                break;

            case MeasureSpec.UNSPECIFIED:

                break;

            default:

                break;

        }

        return finalHeight;

    }


    private float dpToPx(float value) {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,

                Resources.getSystem().getDisplayMetrics());

    }

}
