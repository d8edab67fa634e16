/*
 * Translates barcode type names into ML Kit Barcode format constants, returning null for any name
 * it does not recognize.
 */
package com.genexus.android.qrscanner

import com.genexus.android.core.base.services.Services
import com.google.mlkit.vision.barcode.common.Barcode

object CodeTypeMapper {
    fun map(codeTypeString: String): Int? {
        // Names are matched exactly and case-sensitively, so "qr" or "code128" yield null.
        val format: Int? = when (codeTypeString) {
            "ITF-14" -> Barcode.FORMAT_ITF
            "Code128" -> Barcode.FORMAT_CODE_128
            "Code39" -> Barcode.FORMAT_CODE_39
            "Code93" -> Barcode.FORMAT_CODE_93
            "EAN-8" -> Barcode.FORMAT_EAN_8
            "EAN-13" -> Barcode.FORMAT_EAN_13
            "UPC-E" -> Barcode.FORMAT_UPC_E
            "PDF417" -> Barcode.FORMAT_PDF417
            "Aztec" -> Barcode.FORMAT_AZTEC
            "DataMatrix" -> Barcode.FORMAT_DATA_MATRIX
            "QR" -> Barcode.FORMAT_QR_CODE
            else -> null
        }

        // An empty name also yields null but is not logged; only a non-empty unmatched name is
        // reported as an error.
        if (codeTypeString.isNotEmpty() && format == null) {
            Services.Log.error("ScannerCamera", "Unknown or Unsupported code type $codeTypeString")
        }
        return format
    }
}
