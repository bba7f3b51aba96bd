// Stand-in for cn.fanrunqi:waveprogress's WaveProgressView, which no registry here serves: a View filled to
// current/max of its height by a wave in the wave colour, which moves by the wave speed in pixels every 100 ms,
// with its text centred in the given colour and size.
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int maxProgress = 100;
    private int current;
    private String text = "";
    private float waveHeight;
    private float waveWidth = 1;
    private float waveOffset;
    private int waveSpeed;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrent(int current, String text) {
        this.current = current;
        this.text = text;
        // The text is drawn, not a child view: it is also the view's description for accessibility.
        setContentDescription(text);
        invalidate();
    }

    public void setWave(float waveHeight, float waveWidth) {
        this.waveHeight = waveHeight;
        this.waveWidth = waveWidth;
        invalidate();
    }

    public void setText(String color, int size) {
        textPaint.setColor(Color.parseColor(color));
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setWaveColor(String color) {
        wavePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setmWaveSpeed(int waveSpeed) {
        this.waveSpeed = waveSpeed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float filled = maxProgress > 0 ? Math.max(0, Math.min(current, maxProgress)) / (float) maxProgress : 0;
        float level = height * (1 - filled);
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            wavePath.lineTo(x, level + waveHeight * (float) Math.sin(2 * Math.PI * (x + waveOffset) / waveWidth));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.drawText(text, width / 2f, (height - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
        if (waveSpeed > 0) {
            waveOffset = (waveOffset + waveSpeed) % waveWidth;
            postInvalidateDelayed(100);
        }
    }
}
