/*
 * A round dial view whose thumb slides along an arc to pick a humidity step, drawn from three
 * drawables given to the constructor. The constructor takes every size from the drawables'
 * intrinsic sizes, attaches HumidityDialTouchListener and places the thumb through setHumidity.
 * That listener calls updateAngle with each touch point and then reads and writes the
 * package-private fields humidity, lastHumidity, angle, lastAngle, touchActive and listener
 * directly, so the two share that state. Angles are radians measured clockwise from straight up
 * and limited to plus or minus maxAngle, and minHumidity..maxHumidity is spread evenly across that
 * arc. While busy is set, the view swallows every touch before the listener sees it.
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvadex.android.livehome.data.ValueListener;

/**
 * 湿度仪表盘控件类
 * 功能：通过touch监听动态调整湿度
 */
public class HumidityDialView extends View {

    /**
     * Dial position runs from minHumidity (22, 20 for the dehumidifier) to 30. setHumidity maps
     * inputs 40..80 onto this range, one step per 5.
     */
    int humidity = 24; //湿度值
    /**
     * The touch listener compares against this on release, so an unchanged step is not reported
     * again. The constructor's setHumidity call replaces the -1.
     */
    int lastHumidity = -1;
    /**
     * minHumidity sits at -maxAngle and 30 sits at +maxAngle.
     */
    float minHumidity = 22.0f; //最小湿度
    float maxHumidity = 30.0f; //最大湿度

    /**
     * Padding that centres the shorter side of the background inside a square of the longer side;
     * only one of the two is set.
     */
    private float offsetX;		// 控件相对父控件在X方向的距离
    private float offsetY;		// 控件相对父控件在Y方向的距离
    /**
     * Top-left corner of the thumb drawable. These starting numbers are replaced when the
     * constructor calls setHumidity.
     */
    private float thumbX = 368;	// 脱扣相对其父控件在X方向的距离
    private float thumbY = 307;	// 脱扣相对其父控件在Y方向的距离
    /**
     * Distance from the dial centre to the thumb centre, which is radius minus thumbRadius minus
     * arcOffset, recomputed on every draw.
     */
    private float arcRadius;	// 旋转半径 脱扣到丝扣中心的距离
    private float arcOffset = 0;// 旋转偏移量 脱扣到标尺刻度线的距离
    private float thumbRadius;	// 脱扣中心的半径
    private float pointerX = 0;	// 指针在X方向脱扣中心的剧里
    private float pointerY = 0;	// 指针在Y方向脱扣中心的剧里
    private float radius = 0;	// 表盘中心的半径
    /**
     * Current thumb angle in radians, with 0 straight up and positive values to the right. The
     * touch listener turns it into a humidity step.
     */
    float angle = -2.18f;		// 初始角度
    /**
     * 2.18 radians is about 125 degrees either side of the top, which leaves a gap at the bottom
     * of the dial.
     */
    float maxAngle = 2.18f; 	// 正余弦有最大值1，所以定个极限值
    /**
     * The touch listener skips value updates while this sits exactly on either limit.
     */
    float lastAngle = 0;		// 最后一次的角度
    ValueListener listener = null; // 湿度监听器
    boolean enabled = true;		// 可控标志位
    Context context = null;
    private Resources resources = getResources();

    /**
     * Set by the listener once a move gives an in-range value; release reports only when it is
     * set.
     */
    boolean touchActive = false;
    /**
     * When true, dispatchTouchEvent consumes every event without passing it on.
     */
    private boolean busy = false;

    private Drawable backgroundDrawable;
    //指针
    private Drawable pointerDrawable;
    //脱扣
    private Drawable thumbDrawable;



    /**
     * The three drawables must be non-null, because initView reads their intrinsic sizes at once.
     */
    public HumidityDialView(Context context, Drawable background, Drawable pointer,
                            Drawable thumb) {
        super(context);
        this.backgroundDrawable = background;
        this.pointerDrawable = pointer;
        this.thumbDrawable = thumb;
        initView();
        this.context = context;
    }

    private void initView() {
        int backgroundWidth = backgroundDrawable.getIntrinsicWidth();
        int backgroundHeight = backgroundDrawable.getIntrinsicHeight();
        // For a 300x280 background, offsetY is 10, offsetX stays 0 and radius is 150, so the dial
        // centre sits at (150, 150) in view coordinates.
        if (backgroundWidth > backgroundHeight) {
            offsetY = (backgroundWidth - backgroundHeight) / 2;
        } else {
            offsetX = (backgroundHeight - backgroundWidth) / 2;
        }
        radius = Math.max(backgroundWidth, backgroundHeight) / 2;// 控件较长边的1/2，也就是中心点的距离
        Log.v("init", " enter");
        int thumbWidth = thumbDrawable.getIntrinsicWidth();
        int thumbHeight = thumbDrawable.getIntrinsicHeight();
        thumbRadius = thumbWidth / 2;// 脱扣的1/2
        this.setOnTouchListener(new HumidityDialTouchListener(this));// 传递监听器，为自己的
        arcRadius = radius - thumbRadius;// 半径为中心距离--脱扣的一半，就是脱扣中心动的距离
        // arcRadius must be set before this call, which uses it to place the thumb. The default 24
        // puts the thumb at angle -2.18 + (2/8) * 4.36 = -1.09.
        setHumidity(humidity);
        invalidate();

    }

    /**
     * Turns a touch point in view coordinates into an angle and a thumb position, taking (radius,
     * radius) as the dial centre. Points outside a ring 100 pixels either side of the circle of
     * that radius leave all state unchanged. It returns true on every path.
     */
    final boolean updateAngle(float eventX, float eventY) {
        float x = eventX - radius;
        float y = eventY - radius;

        // Squared distance from the centre, compared with squared ring bounds so that no square
        // root is needed. With radius 150, the ring accepts distances strictly between 50 and 250
        // pixels.
        float l = (float) ((float) x * x + (float) y * y);// 勾股定理
        float max = (float) Math.pow(radius + 100, 2);
        float min = (float) Math.pow(radius - 100, 2); // 根据角度计算位置所需参数
    /* 限制移动范围，只允许从刻度线上移动，这样体验好些 */
        if (l > min && l < max) {
            // atan alone covers only half a turn, so the sign of x picks the half. On the right,
            // atan(y/x) + pi/2 gives 0 at the top and pi/2 at three o'clock. On the left, the
            // -pi/2 form gives -pi/2 at nine o'clock.
            if (x <= 0) {
                angle = (float) ((float) Math.atan(y / x)
                        - 3.14159265358979312 / 2);
            } else {
                angle = (float) ((float) Math.atan(y / x) + 3.14159265358979312 / 2);
            }

            // Beyond either limit the angle is pinned to plus or minus maxAngle.
            if (Math.abs(angle) > maxAngle) {
                if (angle > 0) {
                    angle = maxAngle;
                } else {
                    angle = -1 * maxAngle;
                }
            }
            if (Math.abs(lastAngle - angle) > 4.5) {
                angle = lastAngle;
            }

            lastAngle = angle;

            // Point on the arc at this angle: angle 0 gives (radius, radius - arcRadius), the top
            // of the dial.
            pointerX = (float) (radius + arcRadius * Math.sin(angle));// 圆的参数方程
            pointerY = (float) (radius - arcRadius * Math.cos(angle));
            // At exactly either limit the thumb stays where the last in-range move left it.
            if (lastAngle != -1 * maxAngle && lastAngle != maxAngle) {
                thumbX = pointerX - thumbRadius;// 脱扣图片的左上角跟指针需要对准
                thumbY = pointerY - thumbRadius;
            }
        }
        return true;
    }

    /**
     * Returns the dial step (22..30, or 20..30 after setTemparature), not the 40..80 input that
     * setHumidity also accepts.
     */
    public int getTemperature() {
        return humidity;
    }

    /**
     * Background and pointer are drawn at the centring offset without rotation; only the thumb
     * moves, drawn with its top-left corner at (thumbX, thumbY). Each save is matched by a
     * restore, so the two translations do not add up.
     */
    protected void onDraw(Canvas canvas) {

        arcRadius = radius - thumbRadius - arcOffset;
        Drawable imgView = backgroundDrawable;
        imgView.setBounds(0, 0, imgView.getIntrinsicWidth(),
                imgView.getIntrinsicHeight());
        canvas.save();
        canvas.translate(offsetX, offsetY);
        imgView.draw(canvas);

        imgView = pointerDrawable;
        imgView.setBounds(0, 0, imgView.getIntrinsicWidth(),
                imgView.getIntrinsicHeight());
        imgView.draw(canvas);
        canvas.restore();

        imgView = thumbDrawable;
        imgView.setBounds(0, 0, imgView.getIntrinsicWidth(),
                imgView.getIntrinsicHeight());
        canvas.save();
        canvas.translate(thumbX, thumbY);
        imgView.draw(canvas);
        canvas.restore();
    }

    /**
     * Always measures a square. When an EXACTLY or AT_MOST limit is smaller than the diameter 2 *
     * radius, that side is scaled down and the smaller scale is used for both sides. For example,
     * radius 150 with a 240 width limit and no height limit gives 240/300 = 0.8, so the result is
     * 240 by 240.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int specSizeWidth; // 当前父布局的宽度上限
        final float scaledWidth;// 缩放比例
        boolean resizeWidth = false;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (specModeWidth != MeasureSpec.UNSPECIFIED
                && specSizeWidth < 2 * radius)
            resizeWidth = true;

        final int specSizeHeight;
        final float scaledHeight;
        boolean resizeHeight = false;
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (specModeHeight != MeasureSpec.UNSPECIFIED
                && specSizeHeight < 2 * radius)
            resizeHeight = true;

        if (resizeWidth) {
            scaledWidth = (float) specSizeWidth / (2 * radius);
        } else {
            scaledWidth = 1.0f;
        }
        if (resizeHeight) {
            scaledHeight = (float) specSizeHeight / (2 * radius);
        } else {
            scaledHeight = 1.0f;
        }

        final float n = Math.min(scaledWidth, scaledHeight);
        setMeasuredDimension((int) (2 * radius * n), (int) (2 * radius * n));
    }

    /**
     * Inputs 40, 45, …, 80 become 22..30. Values already in minHumidity..30 pass through unchanged.
     * Anything else is logged and ignored.
     */
    public void setHumidity(int humidity) {
        switch (humidity){
            case 40:
                humidity=22;
                break;
            case 45:
                humidity=23;

                break;
            case 50:
                humidity=24;
                break;
            case 55:
                humidity=25;
                break;
            case 60:
                humidity=26;
                break;
            case 65:
                humidity=27;
                break;
            case 70:
                humidity=28;
                break;
            case 75:
                humidity=29;
                break;
            case 80:
                humidity=30;
                break;
        }
        // The range check runs on the mapped value. For example, 60 becomes 26 and gives angle
        // -2.18 + (4/8) * 4.36 = 0, straight up.
        if (humidity <= 30 && humidity >= minHumidity) {
            this.humidity = humidity;
            // lastHumidity follows, so a later release at this same step is not reported as a
            // change.
            lastHumidity = this.humidity;
            angle = -1 * maxAngle + (float) (((float) (humidity - minHumidity))
                    / (float) (maxHumidity - minHumidity)) * 2 * maxAngle;
            // The thumb is placed even at either limit, unlike in updateAngle, so a set value at
            // the end of the range still shows.
            pointerX = (float) (radius + arcRadius * Math.sin(angle));// 圆的参数方程
            pointerY = (float) (radius - arcRadius * Math.cos(angle));
            thumbX = pointerX - thumbRadius;// 脱扣图片的左上角跟指针需要对准
            thumbY = pointerY - thumbRadius;
            if (Math.abs(lastAngle - angle) > 4.5) {
                angle = lastAngle;
            }
            // lastAngle is updated too, so the listener's limit checks start from the set
            // position.
            lastAngle = angle;
            invalidate();
        } else {
            Log.w("DialView", "setTemparature()  error ! invalid temperature");
        }
    }

    // 湿度监听器
    public void setHumidityListener(ValueListener listener) {
        // A null listener is allowed, since the touch listener checks it before each call.
        this.listener = listener;
    }

    /**
     * The dehumidifier's dial runs from 30 % (position 20) to 80 % (30); 30 and 35 % lie below
     * the purifier's 40.
     */
    public void setTemparature(int humidity) {
        // minHumidity stays 20 afterwards, so later setHumidity calls and touch mapping also use
        // 20..30. For example, 35 gives step 21 and angle -2.18 + (1/10) * 4.36 = -1.744.
        minHumidity = 20.0f;
        setHumidity(humidity == 30 ? 20 : humidity == 35 ? 21 : humidity);
    }

    /**
     * The dehumidifier screen calls it with false where a refresh ends: the lock setRefreshing
     * set comes off.
     */
    public void setTouchEnabled(boolean busy) {
        // Passing true blocks touches and false restores them, exactly as setRefreshing does.
        setRefreshing(busy);
    }

    /**
     * When false, touches still reach the listener but only show an error toast.
     */
    public void setAdjustable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * While refreshing the dial takes no touches.
     */
    public void setRefreshing(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A busy view reports every event as handled and never passes it to the touch listener.
        return busy || super.dispatchTouchEvent(event);
    }
}
