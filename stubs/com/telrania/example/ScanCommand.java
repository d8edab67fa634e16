// Part of the example host (a stand-in for the GeneXus app): the command `Scan <png> <formats...>`.
// It scans the PNG with InputImageScanner over the ZXing stand-in of ML Kit's detector.
package com.telrania.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.genexus.android.qrscanner.CodeTypeMapper;
import com.genexus.android.qrscanner.InputImageScanner;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class ScanCommand {
    /** Returns one line per barcode found: its ML Kit format and its value. */
    public static String run(Context ctx, String pngPath, List<String> formats) {
        ZxingBarcodeScanner.initializeMlKit(ctx);
        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
        if (bitmap == null) {
            return "Cannot read " + pngPath;
        }
        // As InputImageScanner's own scanner does: unknown names are logged by the mapper and left out.
        List<Integer> mapped = new ArrayList<>();
        for (String name : formats) {
            Integer format = CodeTypeMapper.INSTANCE.map(name);
            if (format != null) {
                mapped.add(format);
            }
        }
        int[] flags = mapped.stream().mapToInt(Integer::intValue).toArray();
        // The stand-in's task is complete when scan returns.
        Task<List<Barcode>> task = new InputImageScanner(new ZxingBarcodeScanner(flags)).scan(InputImage.fromBitmap(bitmap, 0));
        if (!task.isSuccessful()) {
            return "Scan failed: " + task.getException();
        }
        StringBuilder lines = new StringBuilder();
        for (Barcode barcode : task.getResult()) {
            lines.append("format=").append(barcode.getFormat()).append(" value=").append(barcode.getRawValue()).append('\n');
        }
        return lines.length() == 0 ? "No barcode found\n" : lines.toString();
    }
}
