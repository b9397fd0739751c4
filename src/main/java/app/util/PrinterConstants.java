/*
 * Holds raw printer command bytes; lineFeed is a single LF that advances the paper one line.
 */
package app.util;

/**
 * ESC/POS bytes written to the receipt printer.
 */
public final class PrinterConstants {

    public static final byte[] lineFeed = {10};

    private PrinterConstants() {
    }
}
