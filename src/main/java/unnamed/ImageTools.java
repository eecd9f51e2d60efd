/*
 * Scales images and loads them from a bundled resource file. scaleImage reads the ARGB pixels and
 * resamples them in one of two ways. It either picks the nearest pixel, or it runs two
 * one-dimensional box-filter passes: horizontal into an intermediate buffer, then vertical. It
 * then builds an image with alpha turned on. loadImage reads one length-prefixed entry at a given
 * byte offset in /image.bin and decodes it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ImageTools {
    // quality 0 samples the nearest pixel; any other value averages with a box filter
    public final Image scaleImage(Image sourceImage, int newWidth, int newHeight, int quality) {
        int sourceWidth = sourceImage.getWidth();
        int sourceHeight = sourceImage.getHeight();
        int[] output = new int[newWidth * newHeight];
        int[] source = new int[sourceWidth * sourceHeight];
        sourceImage.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        if (quality == 0) {
            // Integer division rounds the source position down. With a source width of 100 and a
            // new width of 40, column 10 samples source column 25.
            for (int row = 0; row < newHeight; row++) {
                for (int col = 0; col < newWidth; col++) {
                    output[col + row * newWidth] = source[
                        col * sourceWidth / newWidth +
                        (row * sourceHeight / newHeight) * sourceWidth
                    ];
                }
            }
        } else {
            // The ratios are fixed-point numbers with 13 fractional bits. For 100 to 40,
            // (100<<13)/40 is 20480, which is 2.5 times 8192. Column 1 then spans source columns 2
            // to 5.
            int widthRatio = (sourceWidth << 13) / newWidth;
            int heightRatio = (sourceHeight << 13) / newHeight;
            // The intermediate buffer holds the horizontally scaled rows at full source height,
            // newWidth by sourceHeight.
            int[] intermediate = new int[newWidth * sourceHeight];

            for (int row = 0; row < sourceHeight; row++) {
                for (int col = 0; col < newWidth; col++) {
                    int samples = 0;
                    int redSum = 0;
                    int greenSum = 0;
                    int blueSum = 0;
                    int alphaSum = 0;
                    int startX = col * widthRatio >> 13;
                    int endX = (col + 1) * widthRatio >> 13;

                    // The do-while always takes at least one sample, so samples is never zero. The
                    // end is inclusive: the span 2 to 5 averages 4 pixels, sharing column 5 with
                    // the next output pixel. The loop stops at the right edge of the source.
                    do {
                        int pixel = source[startX + row * sourceWidth];
                        // The unsigned shift keeps alpha in the range 0 to 255. The other channels
                        // are masked instead.
                        alphaSum += pixel >>> 24;
                        redSum += pixel >> 16 & 0xFF;
                        greenSum += pixel >> 8 & 0xFF;
                        blueSum += pixel & 0xFF;
                        samples++;
                    } while (++startX <= endX && startX < sourceWidth);

                    intermediate[col + row * newWidth] =
                        alphaSum / samples << 24 |
                        redSum / samples << 16 |
                        greenSum / samples << 8 |
                        blueSum / samples;
                }
            }

            for (int col = 0; col < newWidth; col++) {
                for (int row = 0; row < newHeight; row++) {
                    int samples = 0;
                    int redSum = 0;
                    int greenSum = 0;
                    int blueSum = 0;
                    int alphaSum = 0;
                    int startY = row * heightRatio >> 13;
                    int endY = (row + 1) * heightRatio >> 13;

                    // The same inclusive span runs down each column, and stops once the row would
                    // fall outside the intermediate buffer.
                    do {
                        int pixel = intermediate[col + startY * newWidth];
                        alphaSum += pixel >>> 24;
                        redSum += pixel >> 16 & 0xFF;
                        greenSum += pixel >> 8 & 0xFF;
                        blueSum += pixel & 0xFF;
                        samples++;
                    } while (++startY <= endY && col + startY * newWidth < intermediate.length);

                    int alpha = alphaSum / samples;
                    int red = redSum / samples;
                    int green = greenSum / samples;
                    int blue = blueSum / samples;

                    if (alpha > 255) {
                        alpha = 255;
                    }

                    if (red > 255) {
                        red = 255;
                    }

                    if (green > 255) {
                        green = 255;
                    }

                    if (blue > 255) {
                        blue = 255;
                    }

                    output[col + row * newWidth] =
                        alpha << 24 |
                        red << 16 |
                        green << 8 |
                        blue;
                }
            }
        }

        // Passing true keeps the averaged alpha channel in the new image.
        return Image.createRGBImage(
            output,
            newWidth,
            newHeight,
            true
        );
    }

    /**
     * The offset is the byte position of the entry's 4-byte length prefix within /image.bin.
     */
    public final Image loadImage(int offset) {
        byte[] buffer;

        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/image.bin"));
            // skipBytes and readFully go on until done, where one skip or read may stop short
            stream.skipBytes(offset);
            // Each entry starts with its big-endian byte length
            buffer = new byte[(stream.read() & 0xFF) << 24 |
                              (stream.read() & 0xFF) << 16 |
                              (stream.read() & 0xFF) << 8 |
                              stream.read() & 0xFF];
            // readFully fills the whole buffer or throws EOFException, which leads to the null
            // return below.
            stream.readFully(buffer);
            stream.close();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.gc();
            return null;
        }

        // Decoding happens outside the try, so data that cannot be decoded throws to the caller
        // instead of returning null.
        return Image.createImage(buffer, 0, buffer.length);
    }
}
