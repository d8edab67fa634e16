// Stand-in for ML Kit's barcode detector, which runs only on devices: a BarcodeScanner that decodes
// the image's bitmap with ZXing and hands back ML Kit Barcode objects. It is what InputImageScanner is
// given in runs and tests here.
package com.telrania.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ZxingBarcodeScanner implements BarcodeScanner {
    private static final int[] MLKIT_FORMATS = {
            Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_CODE_93, Barcode.FORMAT_CODABAR,
            Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_EAN_13, Barcode.FORMAT_EAN_8, Barcode.FORMAT_ITF,
            Barcode.FORMAT_QR_CODE, Barcode.FORMAT_UPC_A, Barcode.FORMAT_UPC_E, Barcode.FORMAT_PDF417,
            Barcode.FORMAT_AZTEC};
    private static final BarcodeFormat[] ZXING_FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);

    /** The formats are ML Kit's Barcode.FORMAT_* values; none means all formats, as with ML Kit's options. */
    public ZxingBarcodeScanner(int... formats) {
        for (int i = 0; i < MLKIT_FORMATS.length; i++) {
            for (int format : formats) {
                if ((format & MLKIT_FORMATS[i]) != 0) {
                    this.formats.add(ZXING_FORMATS[i]);
                }
            }
        }
        if (this.formats.isEmpty()) {
            this.formats.addAll(List.of(ZXING_FORMATS));
        }
    }

    /**
     * Starts ML Kit's context, which InputImage needs: on a device ML Kit's init provider does it when the
     * app starts, with the registrars the merged manifest names.
     */
    public static void initializeMlKit(Context context) {
        MlKitContext.initializeIfNeeded(context, List.of(new CommonComponentRegistrar(), new VisionCommonRegistrar()));
    }

    @Override
    public Task<List<Barcode>> process(InputImage image) {
        // Only a bitmap-backed InputImage is decoded, and the rotation it carries is never
        // applied. ML Kit's detector also decodes images without a bitmap and applies their
        // rotation. Here, other image kinds get the failed task below.
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap == null) {
            return Tasks.forException(new IllegalArgumentException("Only bitmap images are decoded here"));
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary, hints)) {
                barcodes.add(new Barcode(new ZxingSource(result)));
            }
        } catch (NotFoundException e) {
            // No barcode in the image: an empty list, as ML Kit gives.
        }
        // The task is already complete when process returns. ML Kit's detector gives back a task
        // that completes later, off the calling thread.
        return Tasks.forResult(barcodes);
    }

    @Override
    public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) {
        return process(InputImage.fromBitmap(bitmap, rotationDegrees));
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees) {
        return process(InputImage.fromMediaImage(image, rotationDegrees));
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees, Matrix matrix) {
        return process(InputImage.fromMediaImage(image, rotationDegrees, matrix));
    }

    @Override
    public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
        return process(InputImage.fromByteBuffer(buffer, width, height, rotationDegrees, format));
    }

    @Override
    public Task<List<Barcode>> process(MlImage image) {
        return Tasks.forException(new UnsupportedOperationException("MlImage is not decoded here"));
    }

    @Override
    public int getDetectorType() {
        return TYPE_BARCODE_SCANNING;
    }

    @Override
    public Feature[] getOptionalFeatures() {
        return new Feature[0];
    }

    /**
     * Does nothing, whereas closing ML Kit's scanner releases its detector.
     */
    @Override
    public void close() {
    }

    /** A ZXing result as the source of an ML Kit Barcode; the value's structure is not parsed. */
    private static class ZxingSource implements BarcodeSource {
        private final Result result;

        ZxingSource(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            for (int i = 0; i < ZXING_FORMATS.length; i++) {
                if (ZXING_FORMATS[i] == result.getBarcodeFormat()) {
                    return MLKIT_FORMATS[i];
                }
            }
            return Barcode.FORMAT_UNKNOWN;
        }

        @Override
        public int getValueType() {
            // Always TYPE_UNKNOWN. ML Kit classifies the value (URL, Wi-Fi, contact and so on) and
            // fills the matching structured getter, which here all give null.
            return Barcode.TYPE_UNKNOWN;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point point : getCornerPoints()) {
                if (box == null) {
                    box = new Rect(point.x, point.y, point.x, point.y);
                } else {
                    box.union(point.x, point.y);
                }
            }
            return box;
        }

        /** The points ZXing located the code by (finder patterns, or a line's ends). */
        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] found = result.getResultPoints();
            Point[] points = new Point[found == null ? 0 : found.length];
            for (int i = 0; i < points.length; i++) {
                points[i] = new Point(Math.round(found[i].getX()), Math.round(found[i].getY()));
            }
            return points;
        }

        @Override
        public String getDisplayValue() {
            // The same text as the raw value. ML Kit may give a display value that differs from
            // the raw one.
            return result.getText();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
