package androidmads.library.qrgenearator;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in for androidmads QRGEncoder (QRGenerator library, JitPack only): encodes text as a QR
 * code bitmap with zxing. As in that library, set modules take the "white" colour and the rest the
 * "black" one.
 */
public class QRGEncoder {
    private final String data;
    private final int dimension;
    private int colorWhite = 0xFFFFFFFF;
    private int colorBlack = 0xFF000000;

    public QRGEncoder(String data, String type, int dimension) {
        this.data = data;
        this.dimension = dimension;
    }

    public void setColorWhite(int color) {
        colorWhite = color;
    }

    public void setColorBlack(int color) {
        colorBlack = color;
    }

    public Bitmap getBitmap() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? colorWhite : colorBlack;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
