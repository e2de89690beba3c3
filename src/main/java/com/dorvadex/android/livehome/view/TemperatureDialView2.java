/*
 * A round dial view whose thumb slides along an arc to select a temperature, drawn from three
 * drawables given to the constructor. initView takes every size from the drawables' intrinsic
 * sizes, attaches TemperatureDialTouchListener and places the thumb through setTemparature. That
 * listener calls updateAngle with each touch point and reads and writes this view's
 * package-private fields, so the two share temperature, lastTemperature, angle, lastAngle,
 * touchActive and listener. Angles are radians measured clockwise from straight up and limited to
 * plus or minus maxAngle, and minTemperature..maxTemperature is spread evenly across that arc.
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.dorvadex.android.livehome.data.ProgressListener;

/**
 * 温度湿度控件定义类
 */
public class TemperatureDialView2 extends View {

    int temperature = 20; //温度值
    /**
     * The listener compares against this on release. The constructor's setTemparature call
     * replaces the -1.
     */
    int lastTemperature = -1; // 上次的温度值
    /**
     * Range 18..30 gives one step per 4.36 / 12 = 0.363 radians of arc.
     */
    float minTemperature = 36 / 2.0f; //最小温度
    float maxTemperature = 60 / 2.0f;//最大温度

    /**
     * Padding that centres the shorter side of the background inside a square of the longer side;
     * only one of the two is set.
     */
    private float offsetX;     //控件相对其父控件在X方向的距离
    private float offsetY;      //控件相对其父控件在Y方向的距离
    /**
     * These starting numbers are replaced when the constructor calls setTemparature.
     */
    private float thumbX = 368;//脱扣相对父控件在X方向的距离
    private float thumbY = 307;//脱扣相对父控件在Y方向的距离
    private float arcRadius;    //旋转半径,脱扣到表盘中心的距离
    private float arcOffset = 0;    //旋转偏移量,脱扣到中心标尺刻度线的距离
    private float thumbRadius;  // 脱扣中心的半径
    private float pointerX = 0; //指针在X方向的坐标点
    private float pointerY = 0;//指针在Y方向的坐标点
    private float radius = 0; //表盘中心的半径
    float angle = -2.18f;   //初始角度
    /**
     * 2.18 radians is about 125 degrees either side of the top.
     */
    float maxAngle = 2.18f; //最大角度，正余弦有最大值1，所以设定了最大的角度
    /**
     * The listener skips value updates while this sits exactly on either limit.
     */
    float lastAngle = 0;//最后保持的角度
    ProgressListener listener = null; //温度监听器
    /**
     * When false, touches only show an error toast.
     */
    boolean enabled = true;		//温度控件可操控的标志位
    Context context = null; //温度控件运行的上下文Context
    private Resources r = this.getResources(); //获取资源文件信息

    /**
     * Set by the listener once a move yields an in-range value; release reports only when it is
     * set.
     */
    boolean touchActive = false; //获取触摸事件
    private Drawable backgroundDrawable;//控件的背景
    private Drawable pointerDrawable; //控件指针图片
    private Drawable thumbDrawable; //控件脱扣图片

    /*
     * 控件的构造函数，获取控件的背景、指针、脱扣的图片信息
     */
    public TemperatureDialView2(Context context, Drawable background,
                               Drawable pointer, Drawable thumb) {
        // The drawables must be non-null, because initView reads their intrinsic sizes right away.
        super(context);
        this.backgroundDrawable = background; //获取控件的背景图片
        this.pointerDrawable = pointer;// 获取控件的指针的图片
        this.thumbDrawable = thumb; //获取控件旋钮的图片
        this.initView();
        this.context = context;
    }

    // 初始化控件
    private void initView() {
        int backgroundWidth = backgroundDrawable.getIntrinsicWidth();
        int backgroundHeight = backgroundDrawable.getIntrinsicHeight();
        // A 300x280 background gives offsetY 10, offsetX 0 and radius 150, so the dial centre is
        // at (150, 150).
        if (backgroundWidth > backgroundHeight) {
            this.offsetY = (backgroundWidth - backgroundHeight) / 2;
        } else {
            this.offsetX = (backgroundHeight - backgroundWidth) / 2;
        }
        this.radius = Math.max(backgroundWidth, backgroundHeight) / 2;// 控件较长边的1/2，也就是中心点的距离
        Log.v("init", " enter");
        int thumbWidth = thumbDrawable.getIntrinsicWidth();
        int thumbHeight = thumbDrawable.getIntrinsicHeight();
        this.thumbRadius = thumbWidth / 2;// 脱扣的1/2
        this.setOnTouchListener(new TemperatureDialTouchListener(this));// 传递监听器，为自己的
        this.arcRadius = radius - thumbRadius;// 半径为中心距离--脱扣的一半，就是脱扣中心动的距离
        // arcRadius has to be set before this call, which places the thumb with it. The default 20
        // gives angle -2.18 + (2/12) * 4.36 = -1.45.
        setTemparature(temperature);
        invalidate();
    }
    /*
     * 控制温控控件移动的范围
     * 如果手指的在温度控件上的滑动超过滑动范围，就不允许移动.
     */
    final boolean updateAngle(float eventX, float eventY) {
        // The centre is taken as (radius, radius). The ring test below accepts points between
        // radius - 100 and radius + 100 from it, compared as squares, and other points change
        // nothing. True is returned on every path.
        float x = eventX - radius;
        float y = eventY - radius;
        float l = (float) ((float) x * x + (float) y * y);// 计算距离
        float max = (float) Math.pow(radius + 100, 2);
        float min = (float) Math.pow(radius - 100, 2);
        // 根据角度计算位置所需参数
        /* 进行移动范围的调整，为了提升体验需要进行范围上的调整 */
        if (l > min && l < max) {
            // The sign of x picks the half turn that atan cannot tell apart: 0 at the top, pi/2 at
            // three o'clock and -pi/2 at nine o'clock.
            if (x <= 0) {
                //旋钮在表盘的左侧
                this.angle = (float) ((float) Math.atan(y / x) - 3.14159265358979312 / 2);
            } else {
                //旋钮在表盘的右侧
                this.angle = (float) ((float) Math.atan(y / x) + 3.14159265358979312 / 2);
            }
            //判断移动的角度是否超过最大的角度
            if (Math.abs(angle) > maxAngle) {
                if (angle > 0) {
                    angle = maxAngle;
                } else {
                    angle = -1 * maxAngle;
                }
            }
            //判断移动的角度与上一次的角度差值是不是大差值（4.5）
            if (Math.abs(lastAngle - angle) > 4.5) {
                angle = lastAngle;
            }
            //记录本次移动
            this.lastAngle = angle;
            // Angle 0 puts the pointer at (radius, radius - arcRadius), the top of the arc.
            this.pointerX = (float) (this.radius + this.arcRadius
                    * Math.sin(angle));// 圆的参数X
            this.pointerY = (float) (this.radius - this.arcRadius
                    * Math.cos(angle));// 圆的参数Y
            // At exactly a limit, the thumb stays where the last in-range move left it.
            if (lastAngle != -1 * maxAngle && lastAngle != maxAngle) {
                this.thumbX = pointerX - thumbRadius;// 脱扣图片的左上角X跟指针需要对准
                this.thumbY = pointerY - thumbRadius;// 脱扣图片的左上角Y跟指针需要对准

            }
        }
        return true;
    }

    /*
     * 获取当前控件的温度值
     */
    public int getTemperature() {
        return this.temperature;
    }

    /*
     *控件在画布上进行绘制工作
     */
    protected void onDraw(Canvas canvas) {
        // arcRadius is recomputed from arcOffset on each draw. Background and pointer are drawn
        // unrotated at the centring offset, and only the thumb moves.
        arcRadius = radius - thumbRadius - arcOffset;
        // 设置并获取backgroundDrawable图片的四周边界值
        backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(),
                                   backgroundDrawable.getIntrinsicHeight());
        canvas.save();
        canvas.translate(offsetX, offsetY);
        backgroundDrawable.draw(canvas);
         // 设置并获取pointerDrawable图片的四周边界值
        pointerDrawable.setBounds(0, 0, pointerDrawable.getIntrinsicWidth(),
                                    pointerDrawable.getIntrinsicHeight());
        pointerDrawable.draw(canvas);
        canvas.restore();

        // 设置并获取thumbDrawable图片四周边界值
        thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(),
                                 thumbDrawable.getIntrinsicHeight());
        canvas.save();
        canvas.translate(thumbX, thumbY);
        thumbDrawable.draw(canvas);
        canvas.restore();
    }
    /*
     * 控制器的自适应控制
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
			// 计算出控件需要缩小的尺寸
			scaledWidth = (float) specSizeWidth / (2 * radius);
		} else {
			scaledWidth = 1.0f;
		}
		if (resizeHeight) {
			// 计算出控件需要缩小的尺寸
			scaledHeight = (float) specSizeHeight / (2 * radius);
		} else {
			scaledHeight = 1.0f;
		}

        // The smaller scale is used for both sides, so the view stays square. For example, radius
        // 150 under a 240 height limit and no width limit gives 0.8, so the result is 240 by 240.
        final float n = Math.min(scaledWidth, scaledHeight);
		setMeasuredDimension((int) (2 * radius * n), (int) (2 * radius * n));
    }
    /*设置温度湿度变化的监听器*/
    public void setHumidityHotListener(ProgressListener listener) {
        this.listener = listener;
    }

    /*
     * 设置当前控件的温度
     */
    public void setTemparature(int temperature) {
        // Values outside the range (18..30 here) are logged and ignored. 24 gives
        // (6/12)*4.36 - 2.18 = 0, straight up.
        if (temperature <= maxTemperature && temperature >= minTemperature) {
            this.temperature = temperature;
            // lastTemperature follows, so releasing on this same step is not reported as a change.
            this.lastTemperature = this.temperature;
            this.angle = -1 * maxAngle
                    + (float) (((float) (temperature - minTemperature))
                    / (float) (maxTemperature - minTemperature))
                    * 2 * maxAngle;
            this.pointerX = (float) (this.radius + this.arcRadius
                    * Math.sin(angle));// 圆的参数方程
            this.pointerY = (float) (this.radius - this.arcRadius
                    * Math.cos(angle));// 圆的参数方程
            // The thumb is placed even at either limit, unlike in updateAngle, so a set end value
            // still shows.
            this.thumbX = pointerX - thumbRadius;// 脱扣图片的左上角跟指针需要对准
            this.thumbY = pointerY - thumbRadius;// 脱扣图片的左上角跟指针需要对准
            if (Math.abs(lastAngle - angle) > 4.5) {
                angle = lastAngle;
            }
            // lastAngle is updated too, so the listener's limit checks start from the set
            // position.
            this.lastAngle = angle;
            invalidate();

        } else {
            Log.w("DialView", "setTemparature()  error ! invalid temperature");
        }
	}
}
