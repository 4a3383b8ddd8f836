/*
 * Draws a round record button as two rings plus a progress arc that grows clockwise from the top
 * as the elapsed time passed to settime nears a 30-second cap. Each click flips the recording flag
 * and tells the registered callback onStart or onStop. When a redraw finds the time at the cap
 * while recording, it clears the flag, resets the time to zero and calls onStop itself. settime
 * can be called off the UI thread because it redraws through postInvalidate, while clicks and
 * drawing run on the UI thread.
 */
package com.evralia.love.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.evralia.love.R;

/*
 * 录制按钮控件
 *
 */

public class ReCordVideoButton extends View implements View.OnClickListener{
    private OnGestureCallBack onGestureCallBack;
    /**
     * Cap in milliseconds; time is clamped to it, and the arc sweep is time*360/maxProcess.
     */
    private long maxProcess=30*1000;
    private long starttime=0;
    /**
     * Elapsed milliseconds, written only through settime and reset to zero by the auto-stop in
     * onDraw.
     */
    private long time =0;
    private float drawWidth;
    private float circularWidth;
    private Paint circularpaint;
    private RectF circularrect;
    private int circularcolor;
    private int circularSecondcolor;
    private boolean isrecord;
    private int takeorrecord=0;
    private Context mContext;
    public ReCordVideoButton(Context context) {
        super(context, null);
        this.mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initview();
    }

    public ReCordVideoButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,0);
        this.mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initview();
    }

    public ReCordVideoButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initview();
    }

    /**
     * Needs mContext already set, which every constructor does before calling this; both arc and
     * ring colours come from the same colour resource.
     */
    private void initview() {
        circularpaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        circularpaint.setStyle(Paint.Style.STROKE);
        circularrect=new RectF();
        drawWidth =mContext.getResources().getDimensionPixelSize(R.dimen.circle_with1);
        circularcolor =mContext.getResources().getColor(R.color.ring_color);
        circularSecondcolor=mContext.getResources().getColor(R.color.ring_color);
        circularWidth=mContext.getResources().getDimensionPixelSize(R.dimen.circle_with);
        this.setOnClickListener(this);
    }

    /**
     * The flag changes before the callback runs, so onStart follows a click from idle and onStop a
     * click while recording; with no callback set only the flag flips.
     */
    @Override
    public void onClick(View v) {
        Log.e("onclick","onclick:"+isrecord);
        if(!isrecord){
            isrecord=true;
        }else {
            isrecord=false;
        }
        if (onGestureCallBack!=null){
            if(isrecord){
                onGestureCallBack.onStart();
            }else {
                onGestureCallBack.onStop();
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre comes from the drawWidth resource, not from the view's measured size.
        int centerX = (int)(drawWidth/2);
        int centerY = (int)(drawWidth/2);
        // Half the stroke is taken off so the outer ring stays inside drawWidth: drawWidth 200 and
        // circularWidth 10 give centre 100 and radius 95.
        int radius = (int)((drawWidth/2)-(circularWidth/2));
        circularpaint.setColor(circularcolor);
        circularpaint.setStrokeWidth(circularWidth);
        canvas.drawCircle(centerX, centerY, radius, circularpaint);
        // Inner ring sits 20 px inside the outer one and uses the same stroke.
        canvas.drawCircle(centerX, centerY, radius-20, circularpaint);
        circularpaint.setStrokeWidth(20);
        circularpaint.setColor(circularSecondcolor);
        // The arc box is inset 10 px on each side, so the arc runs midway between the two rings:
        // with radius 95 it spans 15 to 185.
        circularrect.set(centerX-radius+10, centerY-radius+10, radius+centerX-10, radius+centerY-10);
        // 270 degrees is the top; the sweep uses long division, so 15000 ms of a 30000 ms cap
        // gives 15000*360/30000 = 180 degrees.
        canvas.drawArc(circularrect, 270, time*360/maxProcess, false, circularpaint);
        // Once the cap is reached the full arc stays on screen until the next redraw, which then
        // starts from zero.
        if (time >= maxProcess&&isrecord){
            isrecord=false;
            time = 0;
            if (onGestureCallBack!=null){
                onGestureCallBack.onStop();
            }
        }
    }
    public void setOnGestureCallBack(OnGestureCallBack onGestureCallBack) {
        this.onGestureCallBack = onGestureCallBack;
    }

    /**
     * Clears the flag without calling the callback, so the next click starts recording again.
     */
    public void setrecordstate(){
        isrecord=false;
    }
    /**
     * Negative values are ignored with no redraw, and values above the cap are stored as the cap;
     * e.g. 45000 becomes 30000.
     */
    public void settime(long limittime){
        synchronized (this) {
            if (limittime>=0) {
                if (limittime >= maxProcess) {
                    time = maxProcess;
                }else {
                    time = limittime;
                }
                postInvalidate();
            }
        }
    }

    public interface OnGestureCallBack{
        void onStart();
        void onStop();
    }
}
