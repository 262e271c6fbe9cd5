/*
 * Draws AxionArtwork onto a recording Surface at two moments. At 1.5 s the logo text with its
 * position, spacing and colour, and two facet tones, must appear. At 2.97 s, just before the
 * three-second intro ends, the fill must be one fixed colour, and every recorded colour, facet
 * tones included, must have zero alpha.
 */
package com.caldalor.rts.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AxionArtworkTest {
    /** Keeps the fill, every other layer's colours, the facet tones and each text as drawn. */
    private static final class Recording implements AxionArtwork.Surface {
        int fill;
        /**
         * Colours of halos, strokes, glints and texts, in call order.
         */
        final List<Integer> layers = new ArrayList<>();
        final List<Integer> facets = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        public void fill(int color) {
            fill = color;
        }

        public void halo(float x, float y, float radius, int color) {
            layers.add(color);
        }

        public void stroke(float[] points, float width, int color, float progress) {
            layers.add(color);
        }

        public void facet(float[] points, float x0, float y0, float x1, float y1, int... tones) {
            for (int tone : tones) facets.add(tone);
        }

        public void glint(float[] points, float x, int color) {
            layers.add(color);
        }

        public void text(String value, float y, float size, float spacing, int color) {
            layers.add(color);
            // Size is left out of the key, so only value, y, spacing and colour are checked.
            texts.add(value + " y " + y + " spacing " + spacing + " colour " + Integer.toHexString(color));
        }
    }

    @Test
    public void drawsTheSettledLogoMidIntroAndFadesEveryLayerOutBeforeTheEnd() {
        Recording middle = new Recording();
        AxionArtwork.draw(middle, 1.5f);
        assertTrue(middle.texts.contains("AXION y 623.0 spacing 47.0 colour ffe1eff4"));
        assertTrue(middle.facets.contains(0xff45213f));
        assertTrue(middle.facets.contains(0xffae487c));

        Recording end = new Recording();
        AxionArtwork.draw(end, 2.97f);
        assertEquals(0xff030609, end.fill);
        end.layers.addAll(end.facets);
        // The unsigned shift leaves the alpha byte, so an opaque colour gives 255 rather than a
        // negative number.
        for (int color : end.layers) assertEquals(0, color >>> 24);
    }
}
