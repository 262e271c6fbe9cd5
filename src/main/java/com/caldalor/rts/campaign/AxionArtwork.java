/*
 * Describes a three-second logo animation in a fixed 1600 × 900 coordinate space, independent of
 * any graphics API. draw() turns the time in seconds into fade and reveal factors with smooth(),
 * then issues every layer through the Surface interface, back to front: background, halos, grid,
 * corner facets, emblem facets, glint, edges and text. It keeps no state, so each call describes
 * one complete frame for the given time.
 */
package com.caldalor.rts.campaign;

public final class AxionArtwork {
    public static final float WIDTH = 1600;
    public static final float HEIGHT = 900;
    /**
     * draw() has faded everything out by 2.96 s, just before this length is reached.
     */
    public static final float SECONDS = 3;

    /**
     * Drawing primitives in artwork coordinates: points are flat x,y pairs, colours are ARGB ints,
     * and stroke progress is the fraction of the path to draw; text has no x, so horizontal
     * placement is left to the implementation.
     */
    public interface Surface {
        void fill(int color);

        void halo(float x, float y, float radius, int color);

        void stroke(float[] points, float width, int color, float progress);

        void facet(float[] points, float gradientX0, float gradientY0, float gradientX1, float gradientY1, int... tones);

        void glint(float[] points, float x, int color);

        void text(String value, float y, float size, float spacing, int color);
    }

    /**
     * Each array holds three x,y vertices forming a triangle; the emblem facets share the vertex
     * (800, 385) and the edge lines reuse the same corner points.
     */
    private static final float[] LEFT = {800, 198, 654, 337, 800, 385};
    private static final float[] RIGHT = {800, 198, 800, 385, 946, 337};
    private static final float[] LOWER_LEFT = {654, 337, 800, 385, 800, 478};
    private static final float[] LOWER_RIGHT = {800, 385, 946, 337, 800, 478};
    private static final float[] UPPER_EDGE = {654, 337, 800, 198, 946, 337};
    private static final float[] LOWER_EDGE = {654, 337, 800, 478, 946, 337};
    private static final float[] FOLD = {654, 337, 800, 385, 946, 337};
    /**
     * Five gradient stops for each upper facet, faded together by tint() using the colour factor.
     */
    private static final int[] LEFT_TONES = {0xff45213f, 0xff804678, 0xff2a899f, 0xff48ced1, 0xffb7efe4};
    private static final int[] RIGHT_TONES = {0xffae487c, 0xff7f436c, 0xff235c72, 0xff269aa4, 0xff88cbc8};

    private AxionArtwork() {
    }

    /**
     * Smoothstep: the position of value between begin and end is clamped to 0..1, then eased by
     * t²(3 − 2t). Example: smooth(0.01, 0.30, 0.155) gives t = 0.5 and returns 0.25 × 2 = 0.5.
     */
    static float smooth(float begin, float end, float value) {
        float t = Math.max(0f, Math.min(1f, (value - begin) / (end - begin)));
        return t * t * (3f - 2f * t);
    }

    /**
     * Scales only the top alpha byte and keeps the RGB bits; every caller here passes an amount
     * between 0 and 1. Example: alpha 255 × 0.78 = 198.9, which rounds to 199.
     */
    private static int alpha(int color, float amount) {
        return (Math.round((color >>> 24) * amount) << 24) | (color & 0x00ffffff);
    }

    /**
     * Writes into a new array, so the shared tone constants are never altered.
     */
    private static int[] tint(int[] colors, float amount) {
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) result[i] = alpha(colors[i], amount);
        return result;
    }

    public static void draw(Surface s, float time) {
        // out falls from 1 to 0 between 2.53 and 2.96 s, and multiplying it into in makes every
        // factor derived from in fade out as well.
        float out = 1f - smooth(2.53f, 2.96f, time);
        float in = smooth(0.01f, 0.30f, time) * out;
        // mark is not multiplied by in because it serves as stroke progress for the upper edge;
        // the visible fade of that stroke comes from its colour.
        float mark = smooth(0.10f, 0.68f, time);
        float colour = smooth(0.24f, 0.87f, time) * in;
        float mask = smooth(0.64f, 1.14f, time) * in;
        float tagline = smooth(0.92f, 1.38f, time) * in;
        s.fill(0xff030609);
        s.halo(800, 385, 625, alpha(0xff10262c, 0.78f * in));
        s.halo(800, 327, 262, alpha(0xff147084, 0.31f * in * mark));
        for (int x = 32; x < WIDTH; x += 48) {
            // Line strength falls off linearly with distance from the centre x of 800 and reaches
            // zero 650 units away. Example: x = 32 is 768 away, so it gets strength 0, while x =
            // 800 gets full strength.
            float strength = Math.max(0, 1 - Math.abs(x - 800) / 650f);
            s.stroke(new float[]{x, 103, x, 760}, 1, alpha(0xff22616d, 0.19f * strength * in), 1);
        }
        for (int y = 108; y <= 756; y += 48) {
            // Horizontal lines run every 48 units from 108 to 756, peaking at y = 408 and fading
            // to zero 385 units away.
            float strength = Math.max(0, 1 - Math.abs(y - 408) / 385f);
            s.stroke(new float[]{204, y, 1396, y}, 1, alpha(0xff22616d, 0.19f * strength * in), 1);
        }
        s.facet(new float[]{0, 0, 100, 0, 0, 292}, 0, 0, 95, 210, alpha(0xff101c24, 0.65f * in), alpha(0xff080d13, 0.42f * in));
        s.facet(new float[]{1600, 400, 1600, 900, 1393, 900}, 1535, 695, 1600, 820, alpha(0xff071014, 0.75f * in), alpha(0xff15202a, 0.56f * in));
        s.stroke(new float[]{1600, 423, 1404, 900}, 1, alpha(0xff2d5562, 0.34f * in), 1);
        s.facet(LEFT, 654, 337, 800, 336, tint(LEFT_TONES, colour));
        s.facet(RIGHT, 800, 337, 946, 336, tint(RIGHT_TONES, colour));
        s.facet(LOWER_LEFT, 654, 337, 800, 478, alpha(0xff173543, colour), alpha(0xff061018, colour));
        s.facet(LOWER_RIGHT, 946, 337, 800, 478, alpha(0xff133c48, colour), alpha(0xff08141c, colour));
        // The glint's centre moves from 563 to 1053 between 0.42 and 1.52 s; it is drawn only
        // below 1025, so the sweep disappears before its end.
        float glint = 563 + smooth(0.42f, 1.52f, time) * 490;
        int glare = alpha(0xffcafcfb, 0.57f * colour);
        if (glint < 1025) {
            s.glint(LEFT, glint, glare);
            s.glint(RIGHT, glint, glare);
        }
        s.stroke(UPPER_EDGE, 2, alpha(0xffb0dbdf, in), mark);
        s.stroke(LOWER_EDGE, 2, alpha(0xffa4dbdf, in), smooth(0.32f, 0.94f, time));
        s.stroke(FOLD, 2.5f, alpha(0xffe3fbfb, in), smooth(0.30f, 0.87f, time));
        s.stroke(new float[]{800, 198, 800, 385}, 2, alpha(0xffdff4ef, colour), 1);
        s.stroke(new float[]{800, 385, 800, 478}, 1, alpha(0xff73aeb1, 0.45f * colour), 1);
        // As mask rises, words falls from 1 to 0, so "AXION" slides from a baseline of 635 to 623
        // and its spacing tightens from 58 to 47 while it fades in.
        float words = 1f - mask;
        s.text("AXION", 623 + 12 * words, 65, 47 + 11 * words, alpha(0xffe1eff4, mask));
        s.text("INTERACTIVE", 677, 17, 21, alpha(0xff6ed6d8, tagline));
        s.stroke(new float[]{571, 671, 615, 671}, 1, alpha(0xff52969e, 0.60f * tagline), 1);
        s.stroke(new float[]{985, 671, 1029, 671}, 1, alpha(0xff52969e, 0.60f * tagline), 1);
    }
}
