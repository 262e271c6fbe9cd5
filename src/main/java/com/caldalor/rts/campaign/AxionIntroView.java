/*
 * An Android View that plays AxionArtwork by implementing its Surface on a Canvas. onDraw works
 * out the animation time from the uptime clock, leaving out paused stretches, then scales the 1600
 * × 900 artwork to fit centred. It points the canvas field at the live canvas only while
 * AxionArtwork.draw runs. It schedules frames until SECONDS is reached and then posts onFinished
 * once. The paint, paths and PathMeasure are shared and reset by each drawing call.
 */
package com.caldalor.rts.campaign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;

final class AxionIntroView extends View implements AxionArtwork.Surface {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Path shape = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    private final Runnable onFirstFrame;
    private final Runnable onFinished;
    /**
     * Uptime when the current running stretch began, or -1 when not running; elapsed holds the
     * total of the finished stretches.
     */
    private long started = -1;
    private long elapsed;
    /**
     * Non-null only during AxionArtwork.draw inside onDraw; every Surface method draws through it.
     */
    private Canvas canvas;
    private boolean paused;
    private boolean finished;
    private boolean firstFrame = true;

    AxionIntroView(Context context, Runnable onFirstFrame, Runnable onFinished) {
        super(context);
        this.onFirstFrame = onFirstFrame;
        this.onFinished = onFinished;
        paint.setTypeface(getResources().getFont(R.font.axion_sans));
        setContentDescription("Axion Interactive");
    }

    /**
     * Adds the running stretch to elapsed, so time freezes while paused. Example: started at 1,000
     * ms and paused at 2,500 ms adds 1,500. Once finished, calls have no effect.
     */
    void setPaused(boolean paused) {
        if (this.paused == paused || finished) return;
        this.paused = paused;
        if (started != -1) {
            elapsed += SystemClock.uptimeMillis() - started;
            started = -1;
        }
        if (!paused) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // The clock starts at the first unpaused draw rather than at construction.
        if (!paused && started == -1) started = now;
        float time = (elapsed + (started == -1 ? 0 : now - started)) / 1000f;
        // Example: a 1080 × 1920 view gives min(0.675, 2.133) = 0.675, so the artwork is 1080 ×
        // 607.5 and is offset 656.25 down.
        float scale = Math.min(getWidth() / AxionArtwork.WIDTH, getHeight() / AxionArtwork.HEIGHT);
        // Paints the area outside the scaled artwork, which is filled with the same colour the
        // artwork uses for its background.
        canvas.drawColor(0xff030609);
        canvas.save();
        canvas.translate((getWidth() - AxionArtwork.WIDTH * scale) / 2f,
            (getHeight() - AxionArtwork.HEIGHT * scale) / 2f);
        canvas.scale(scale, scale);
        this.canvas = canvas;
        AxionArtwork.draw(this, time);
        this.canvas = null;
        canvas.restore();
        // onFirstFrame is posted only after a frame drawn while not paused, so it runs after this
        // draw returns.
        if (firstFrame && !paused) {
            firstFrame = false;
            post(onFirstFrame);
        }
        // No frame is scheduled while paused, and setPaused(false) invalidates to resume; finished
        // is set before posting, so onFinished is posted once.
        if (!paused && !finished) {
            if (time >= AxionArtwork.SECONDS) {
                finished = true;
                post(onFinished);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Reuses the single shape path, so the caller must draw it before the next path() call
     * replaces it.
     */
    private Path path(float[] points, boolean close) {
        shape.rewind();
        shape.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) shape.lineTo(points[i], points[i + 1]);
        if (close) shape.close();
        return shape;
    }

    private void color(int color) {
        // Clearing the shader stops a gradient left by an earlier halo or facet from tinting a
        // flat-colour draw.
        paint.setShader(null);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void fill(int color) {
        color(color);
        canvas.drawRect(0, 0, AxionArtwork.WIDTH, AxionArtwork.HEIGHT, paint);
    }

    @Override
    public void halo(float x, float y, float radius, int color) {
        // An opaque white paint colour lets the gradient's own alpha pass through unchanged; it
        // fades from the colour at the centre to the same RGB at zero alpha at the radius.
        color(0xffffffff);
        paint.setShader(new RadialGradient(x, y, radius, color, color & 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public void stroke(float[] points, float width, int color, float progress) {
        // Zero progress or a fully transparent colour draws nothing.
        if (progress <= 0 || (color >>> 24) == 0) return;
        color(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Path path = path(points, false);
        // Only the first fraction of the path's total length is drawn. Example: progress 0.5 on
        // the 187-unit line from (800, 198) to (800, 385) draws its first 93.5 units.
        if (progress < 1) {
            measure.setPath(path, false);
            segment.rewind();
            measure.getSegment(0, measure.getLength() * progress, segment, true);
            path = segment;
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void facet(float[] points, float gradientX0, float gradientY0, float gradientX1, float gradientY1,
                      int... tones) {
        color(0xffffffff);
        paint.setShader(new LinearGradient(gradientX0, gradientY0, gradientX1, gradientY1, tones, null,
            Shader.TileMode.CLAMP));
        canvas.drawPath(path(points, true), paint);
    }

    @Override
    public void glint(float[] points, float x, int color) {
        int clear = color & 0x00ffffff;
        // Four evenly spaced stops across 92 units around x: clear, then half alpha (shifting by
        // 25 halves the alpha byte, so 255 becomes 127), then the full colour, then clear.
        facet(points, x - 46, 333, x + 46, 358, clear, ((color >>> 25) << 24) | clear, color, clear);
    }

    @Override
    public void text(String value, float y, float size, float spacing, int color) {
        color(color);
        paint.setTextSize(size);
        // The total width is each glyph's advance plus spacing in the n − 1 gaps, which centres
        // the string across 1600; glyphs are drawn one at a time so the custom spacing applies.
        float width = (value.length() - 1) * spacing;
        for (int i = 0; i < value.length(); i++) width += paint.measureText(value, i, i + 1);
        float x = (AxionArtwork.WIDTH - width) / 2;
        for (int i = 0; i < value.length(); i++) {
            canvas.drawText(value, i, i + 1, x, y, paint);
            x += paint.measureText(value, i, i + 1) + spacing;
        }
    }
}
