/*
 * Turns a bitmap into one ESC/POS GS v 0 raster command and writes it to the printer stream inside
 * the constructor, so creating the object is the act of printing. A logo is narrowed to 384 dots,
 * keeping its aspect ratio, and is framed by centre and left alignment commands. Other images are
 * sent at their own size. raster packs one bit per pixel, with the leftmost pixel in the most
 * significant bit.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Prints a bitmap as an ESC/POS raster image (GS v 0), dark pixels as dots, while it is built. The
 * logo is centred and scaled down to the paper's width; text lines print as they are. A write
 * failure shows the broken connection on the given status views.
 */
public class BitmapPrinter {

    /**
     * Dots in one line of the 58 mm receipt paper.
     */
    static final int PAPER_WIDTH = 384;

    public BitmapPrinter(boolean logo, OutputStream out, ImageView statusImage, TextView statusText, Bitmap bitmap) {
        // A null bitmap writes nothing and leaves the status views as they are.
        if (bitmap == null)
            return;
        try {
            Bitmap image = bitmap;
            if (logo) {
                if (image.getWidth() > PAPER_WIDTH)
                    image = Bitmap.createScaledBitmap(image, PAPER_WIDTH,
                            Math.max(1, image.getHeight() * PAPER_WIDTH / image.getWidth()), false);
                out.write(new byte[]{27, 97, 1});
            }
            out.write(raster(image));
            if (logo)
                out.write(new byte[]{27, 97, 0});
        } catch (IOException e) {
            e.printStackTrace();
            statusImage.setImageResource(R.drawable.connection_broken);
            statusText.setText(statusText.getContext().getString(R.string.connectionFailed));
        }
    }

    private static byte[] raster(Bitmap image) {
        // Each row is padded to whole bytes: a width of 100 needs 13 bytes, and the last four bits
        // stay zero.
        int width = image.getWidth(), height = image.getHeight(), rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        // The width and height fields are little-endian byte pairs; byte 3 stays zero for normal
        // density.
        data[4] = (byte) rowBytes;
        data[5] = (byte) (rowBytes >> 8);
        data[6] = (byte) height;
        data[7] = (byte) (height >> 8);
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                // Integer weights approximate perceived brightness. Pure red gives 76, which is
                // below 128, so it prints as a dot; pixels with alpha below 128 never print.
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && luminance < 128)
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return data;
    }
}
