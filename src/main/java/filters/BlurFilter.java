package filters;

/**
 * Box blur run twice over rows and columns. The radius in pixels is amount * 2, rounded, so 1.5
 * blurs over 3 pixels each side and 0 leaves the picture as it is.
 */
public class BlurFilter {

    private float amount = 1f;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int radius = Math.round(amount * 2);
        if (radius <= 0) {
            return pixels.clone();
        }
        int[] tmp = new int[pixels.length];
        int[] out = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            blur(pass == 0 ? pixels : out, tmp, width, height, radius);
            blur(tmp, out, height, width, radius);
        }
        return out;
    }

    /**
     * Blurs each row of in and writes it transposed into out, so two calls blur both directions.
     */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, width)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int p1 = in[row + clamp(x + radius + 1, width)];
                int p0 = in[row + clamp(x - radius, width)];
                a += (p1 >>> 24) - (p0 >>> 24);
                r += ((p1 >> 16) & 0xff) - ((p0 >> 16) & 0xff);
                g += ((p1 >> 8) & 0xff) - ((p0 >> 8) & 0xff);
                b += (p1 & 0xff) - (p0 & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return Math.max(0, Math.min(size - 1, i));
    }
}
