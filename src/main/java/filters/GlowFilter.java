package filters;

/**
 * Adds half of a blurred copy of the picture back onto it, channel by channel, capped at 255;
 * alpha stays.
 */
public class GlowFilter extends BlurFilter {

    public GlowFilter() {
        setAmount(2f);
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] glow = super.filter(pixels, width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], q = glow[i];
            int r = Math.min(255, ((p >> 16) & 0xff) + ((q >> 16) & 0xff) / 2);
            int g = Math.min(255, ((p >> 8) & 0xff) + ((q >> 8) & 0xff) / 2);
            int b = Math.min(255, (p & 0xff) + (q & 0xff) / 2);
            out[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }
}
