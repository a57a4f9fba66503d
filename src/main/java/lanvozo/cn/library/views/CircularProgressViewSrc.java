/*
 * Draws one rounded blue arc that starts at twelve o'clock and grows clockwise with progress, and
 * can spin the whole view without end. setProgress stores the value and invalidates, so each
 * onDraw rebuilds the arc from the current view size. startAnimation does not depend on progress,
 * so the arc keeps its length while it turns.
 */
package lanvozo.cn.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 绘制的圆弧进度，弧长随进度增长（最多四分之三圈），startAnimation 后持续旋转。
 */
public class CircularProgressViewSrc extends View {
    private float progress = 0f;
    private final float maxProgress = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CircularProgressViewSrc(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 3 dp converted to pixels, so the stroke keeps the same physical width on every screen
        // density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2F80ED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by the full stroke width keeps the stroke, which is centred on the
        // oval edge, and its round caps inside the view bounds.
        float inset = paint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Sweep is 30 + 240 * progress / 100 degrees, so progress 0 draws 30°, 50 draws 150° and
        // 100 draws 270°.
        canvas.drawArc(rect, -90f, 30f + 240f * progress / maxProgress, false, paint);
    }

    public void setProgress(float progress) {
        // Progress above 100 is stored as 100, so the sweep never goes past 270°.
        this.progress = Math.min(progress, maxProgress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void startAnimation() {
        // The pivot is half the view's own width and height, so the view turns about its centre,
        // once per second at constant speed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
