/*
 * Builds an ML Kit barcode scanner limited to the formats named in a type-name list and runs it on
 * images; scan returns an asynchronous Task with the barcodes found.
 */
package com.genexus.android.qrscanner

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class InputImageScanner(private val scanner: BarcodeScanner) {
    constructor(barcodeTypes: List<String>?) : this(buildScanner(barcodeTypes))

    fun scan(image: InputImage): Task<List<Barcode>> {
        return scanner.process(image)
    }

    companion object {
        fun buildScanner(barcodeTypes: List<String>?): BarcodeScanner {
            val builder = BarcodeScannerOptions.Builder()
            val options = barcodeFormats(builder, barcodeTypes).build()
            return BarcodeScanning.getClient(options)
        }

        private fun barcodeFormats(builder: BarcodeScannerOptions.Builder, barcodeTypes: List<String>?): BarcodeScannerOptions.Builder {
            // A null or empty list leaves the builder untouched, so no format restriction is set.
            if (barcodeTypes.isNullOrEmpty())
                return builder
            
            // Unknown names map to null and are dropped; if none survive, the builder is returned
            // unchanged as well.
            val formats = barcodeTypes.map { CodeTypeMapper.map(it) }.filterNotNull().toMutableList()

            if (formats.size == 1)
                builder.setBarcodeFormats(formats[0])
            else if (formats.size > 1) {
                // setBarcodeFormats takes a first format plus a vararg of further ones.
                val firstFormat = formats[0]
                formats.remove(0)
                builder.setBarcodeFormats(
                    firstFormat,
                    *formats.toIntArray()
                )
            }
            return builder
        }
    }
}
