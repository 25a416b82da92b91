/*
 * Image transforms that work on raw ARGB pixel arrays. Each one copies every pixel out with
 * getRGB, rewrites or samples the pixels, and builds a new image with alpha processing turned on.
 * On any exception the error is logged and the input image itself is returned, so callers get the
 * input back instead of an exception. hasMemoryFor is a rough free-memory check that callers can
 * make before a transform.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageFilters {
    private static final Logger log =
        Logger.getLogger(ImageFilters.class, 4);

    /**
     * Computes gray inside the copied pixel array and keeps each pixel's alpha byte. The
     * truncating percent weights keep the sum within one byte: white gives 76 + 150 + 28 = 254.
     * For example, red 200, green 100 and blue 50 give 60 + 59 + 5 = 124, which is written to all
     * three channels.
     */
    public static javax.microedition.lcdui.Image toGrayscale(
        javax.microedition.lcdui.Image image) {
        try {
            int[] ap = new int[image.getHeight() * image.getWidth()];
            int width = image.getWidth();
            int height = image.getHeight();
            int offset = 0;
            int scansize = image.getWidth();
            image.getRGB(ap, offset, scansize, 0, 0, width, height);

            for (int i = 0; i < ap.length; i++) {
                int pixel32 = ap[i];

                // Alpha stays in its top-byte position so it can be or-ed straight back into the
                // result.
                int alpha = pixel32 & 0xFF000000;
                int red = (pixel32 >> 16) & 0xFF;
                int green = (pixel32 >> 8) & 0xFF;
                int blue = pixel32 & 0xFF;
                int gray = ((red * 30 / 100) + (green * 59 / 100) +
                    (blue * 11 / 100)) & 0xFF;

                ap[i] = alpha | (gray << 16) | (gray << 8) | gray;
            }

            return javax.microedition.lcdui.Image.createRGBImage(ap,
                image.getWidth(), image.getHeight(), true);
        } catch (Exception e) {
            log.error(Strings.get(778), e);

            return image;
        }
    }

    /**
     * Nearest-pixel resize using only integer steps. Each target column moves the source index by
     * the width quotient, and a remainder accumulator adds one extra pixel whenever it reaches the
     * target width. Rows step the same way using the height remainder. Target sizes below 2 are
     * raised to 2.
     */
    public static javax.microedition.lcdui.Image resample(
        javax.microedition.lcdui.Image image, int width,
        int height) {
        if (width < 2) {
            width = 2;
        }

        if (height < 2) {
            height = 2;
        }

        try {
            int[] ap = new int[image.getHeight() * image.getWidth()];
            int width2 = image.getWidth();
            int height2 = image.getHeight();
            int offset = 0;
            int scansize = image.getWidth();
            image.getRGB(ap, offset, scansize, 0, 0, width2, height2);

            int[] res = new int[width * height];

            // Simple downsampling
            int y_int = image.getHeight() / height;
            int y_fract = image.getHeight() % height;
            int x_int = image.getWidth() / width;
            int x_fract = image.getWidth() % width;

            int x2;
            int y2;
            int n = 0;
            int m = 0;
            y2 = height;

            int s;
            int round1 = 0;

            // takes one source pixel per target pixel, no averaging
            while (y2 > 0) {
                x2 = width;

                s = 0;

                while (x2 > 0) {
                    res[n++] = ap[m];

                    m += x_int;
                    // For example, a 10-pixel-wide source scaled to 4 gives x_int 2 and x_fract 2,
                    // so source columns 0, 2, 5 and 7 are taken and m ends the row 10 further on,
                    // exactly one source row.
                    s += x_fract;

                    if (s >= width) {
                        s -= width;
                        m += 1;
                    }

                    x2--;
                }

                // After each row m has moved one full source width, so this adds (y_int - 1) more
                // rows. With y_int 1 it adds nothing; with y_int 0, when the target is taller, it
                // steps back so the row repeats.
                m += ((y_int * image.getWidth()) - image.getWidth());

                // Carries the height remainder the way the column accumulator does, adding one
                // extra source row each time it reaches the target height.
                round1 += y_fract;

                if (round1 >= height) {
                    round1 -= height;
                    m += image.getWidth();
                }

                y2--;
            }

            return javax.microedition.lcdui.Image.createRGBImage(res, width,
                height, true);
        } catch (Exception e) {
            log.error(Strings.get(779), e);

            return image;
        }
    }

    /**
     * Checks if it is ok we can do some scaling and filtering of images.
     *
     * @param image  Image the original to work with
     * @param scaledWidth  Width of the image that we could do the work on
     * @param scaledHeight  Height of the image that we could do the work on
     *
     * @return boolean True if there seems to be enough free memory around
     */
    public static boolean hasMemoryFor(javax.microedition.lcdui.Image image,
        int scaledWidth, int scaledHeight) {
        // Compares free bytes with five times the combined pixel count of source and target. For
        // example, a 100x100 source scaled to 50x50 needs more than 62500 free.
        return Runtime.getRuntime().freeMemory() > (5 *
        ((image.getHeight() * image.getWidth()) +
        (scaledWidth * scaledHeight)));
    }
}
