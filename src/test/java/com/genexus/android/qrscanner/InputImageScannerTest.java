/*
 * Tests InputImageScanner with ZxingBarcodeScanner on one generated image that holds a QR code and
 * an EAN-13, and checks that only the formats requested through CodeTypeMapper come back. ML Kit
 * is initialized before every test, and scan maps format names to ML Kit format flags before
 * scanning the image.
 */
package com.genexus.android.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telrania.example.ZxingBarcodeScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class InputImageScannerTest {
    private static final String QR = "GeneXus scan";
    private static final String EAN = "5901234123457";

    @Before
    public void startMlKit() {
        // The scanner relies on ML Kit, which must be initialized with the application before any
        // scan.
        ZxingBarcodeScanner.initializeMlKit(RuntimeEnvironment.getApplication());
    }

    /** A QR code on the left and an EAN-13 on the right, drawn by ZXing. */
    private static InputImage image() throws Exception {
        BitMatrix qr = new MultiFormatWriter().encode(QR, BarcodeFormat.QR_CODE, 200, 200);
        BitMatrix ean = new MultiFormatWriter().encode(EAN, BarcodeFormat.EAN_13, 300, 120);
        // On a 560 by 240 white bitmap the QR code covers x 20 to 219 and y 20 to 219, and the EAN
        // covers x 250 to 549 and y 60 to 179, so the two codes are 30 pixels apart and both lie
        // fully inside the image.
        Bitmap bitmap = Bitmap.createBitmap(560, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) if (qr.get(x, y)) bitmap.setPixel(x + 20, y + 20, Color.BLACK);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 120; y++) if (ean.get(x, y)) bitmap.setPixel(x + 250, y + 60, Color.BLACK);
        // A rotation of 0 degrees is passed, so the bitmap is scanned as it is drawn.
        return InputImage.fromBitmap(bitmap, 0);
    }

    /** The value found for each format, through InputImageScanner with the formats named. */
    private static Map<Integer, String> scan(String... names) throws Exception {
        List<Integer> formats = new ArrayList<>();
        // map returns null for a name it does not know, and unboxing in mapToInt would then throw,
        // so only known names can be passed.
        for (String name : names) formats.add(CodeTypeMapper.INSTANCE.map(name));
        int[] flags = formats.stream().mapToInt(Integer::intValue).toArray();
        // The TreeMap keeps one value per format, so a second barcode of the same format would
        // replace the first.
        Map<Integer, String> found = new TreeMap<>();
        for (Barcode barcode : new InputImageScanner(new ZxingBarcodeScanner(flags)).scan(image()).getResult()) {
            found.put(barcode.getFormat(), barcode.getRawValue());
        }
        return found;
    }

    @Test
    public void scansTheFormatsAsked() throws Exception {
        assertEquals(Map.of(Barcode.FORMAT_QR_CODE, QR, Barcode.FORMAT_EAN_13, EAN), scan("QR", "EAN-13"));
        // Asking for QR alone leaves the EAN-13 out of the result even though it is drawn in the
        // image.
        assertEquals(Map.of(Barcode.FORMAT_QR_CODE, QR), scan("QR"));
    }

    @Test
    public void mapsEachNameAndNoUnknownOne() {
        String[] names = {"ITF-14", "Code128", "Code39", "Code93", "EAN-8", "EAN-13", "UPC-E", "PDF417", "Aztec", "DataMatrix", "QR"};
        int[] formats = {Barcode.FORMAT_ITF, Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_CODE_93,
                Barcode.FORMAT_EAN_8, Barcode.FORMAT_EAN_13, Barcode.FORMAT_UPC_E, Barcode.FORMAT_PDF417,
                Barcode.FORMAT_AZTEC, Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_QR_CODE};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], (Integer) formats[i], CodeTypeMapper.INSTANCE.map(names[i]));
        // Names are matched exactly: lower-case "qr" and the empty string both map to null.
        assertNull(CodeTypeMapper.INSTANCE.map("qr"));
        assertNull(CodeTypeMapper.INSTANCE.map(""));
    }
}
