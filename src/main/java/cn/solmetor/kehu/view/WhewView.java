/*
 * Draws expanding ripples: filled circles centred in the view that grow 2 px per frame and fade as
 * they widen. The animation is self-driven, because each onDraw schedules another redraw 20 ms
 * later while started. start and stop flip isStarting and trigger a redraw.
 */
package cn.solmetor.kehu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 派单时向外扩散的波纹
 */
public class WhewView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 每个波纹当前的半径
    private List<Integer> radii = new ArrayList<>();
    private boolean isStarting = false;

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(30, 136, 229));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStarting) {
            return;
        }
        // The largest radius is half the shorter side, so circles never pass the view's edge.
        int max = Math.min(getWidth(), getHeight()) / 2;
        // A new ring starts when none exist or the newest has grown past a third of max. For a 300
        // px view, max is 150, so a ring is added about every 26 frames (radius 52 > 50).
        if (radii.isEmpty() || radii.get(radii.size() - 1) > max / 3) {
            radii.add(0);
        }
        // Iterating backwards lets remove(i) drop finished rings without skipping the next
        // element.
        for (int i = radii.size() - 1; i >= 0; i--) {
            int r = radii.get(i);
            if (r > max) {
                radii.remove(i);
                continue;
            }
            // Alpha falls linearly from 255 at radius 0 to 0 at max; with max 150 and r 75, it is
            // 127. Math.max avoids dividing by zero in a zero-size view.
            paint.setAlpha(255 * (max - r) / Math.max(max, 1));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            radii.set(i, r + 2);
        }
        // The loop ends only because the next onDraw returns early once isStarting is false.
        postInvalidateDelayed(20);
    }

    public void start() {
        isStarting = true;
        invalidate();
    }

    public void stop() {
        isStarting = false;
        // Clearing the rings makes the next start grow from nothing instead of resuming old
        // ripples.
        radii.clear();
        invalidate();
    }
}
