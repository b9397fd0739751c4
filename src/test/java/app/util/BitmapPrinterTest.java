/*
 * Checks the bytes BitmapPrinter writes for a bitmap, using Robolectric with native graphics so
 * that bitmaps hold real pixels. BitmapPrinter does its writing during construction, so each test
 * builds one over a stream and reads back what reached it. The status views are where a failed
 * write is reported.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.watersoftDemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapPrinterTest {

    /**
     * Status views shared by every printer a test builds; only the failure test reads them.
     */
    private final ImageView statusImage = new ImageView(RuntimeEnvironment.getApplication());
    private final TextView statusText = new TextView(RuntimeEnvironment.getApplication());

    /**
     * Starts from an all-white bitmap so that only the pixels a test sets count as dark.
     */
    private static Bitmap white(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * Returns everything the constructor wrote to the in-memory stream.
     */
    private byte[] print(boolean logo, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new BitmapPrinter(logo, out, statusImage, statusText, bitmap);
        return out.toByteArray();
    }

    @Test
    public void aTextLineIsARasterOfItsDarkPixels() {
        Bitmap line = white(10, 3);
        line.setPixel(0, 0, Color.BLACK);
        line.setPixel(9, 2, Color.DKGRAY);
        line.setPixel(5, 1, Color.LTGRAY);
        // Ten pixels a row take two bytes, and three rows make six data bytes after eight leading
        // ones, among which 2 and 3 match the width in bytes and the row count. Black at (0,0)
        // sets the top bit of row 0's first byte (0x80). Dark grey at (9,2) is bit 1 of row 2's
        // second byte (0x40). Light grey at (5,1) counts as light and leaves row 1 all zero.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 3, 0, (byte) 0x80, 0, 0, 0, 0, 0x40}, print(false, line));
    }

    @Test
    public void theLogoIsCentredAndNoWiderThanThePaper() {
        byte[] printed = print(true, white(800, 10));
        // The expected logo raster is 48 bytes a row, which is 384 pixels, so the 800-pixel bitmap
        // is narrowed, and it has 4 rows from the 10. Three bytes come before the raster and three
        // after it.
        assertArrayEquals(new byte[]{27, 97, 1, 0x1D, 0x76, 0x30, 0, 48, 0, 4, 0}, java.util.Arrays.copyOf(printed, 11));
        assertEquals(3 + 8 + 48 * 4 + 3, printed.length);
        assertArrayEquals(new byte[]{27, 97, 0}, java.util.Arrays.copyOfRange(printed, printed.length - 3, printed.length));
        // A null logo writes nothing at all, not even the bytes around the raster.
        assertEquals(0, print(true, null).length);
    }

    @Test
    public void aWriteFailureShowsTheBrokenConnection() {
        // Every write fails, as on a connection that has dropped.
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("socket closed");
            }
        };
        new BitmapPrinter(false, broken, statusImage, statusText, white(8, 1));
        // The failure is not thrown to the caller. It ends up as the connectionFailed text in the
        // status view.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connectionFailed), statusText.getText().toString());
    }
}
