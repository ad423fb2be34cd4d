/*
 * Embeds the barcode reader layout in a plain fragment and shows scan results as toasts instead of
 * passing them on. The reader is found in the child fragment manager during onCreateView and this
 * fragment registers as its listener, so callbacks only start once the view exists. Scanned values
 * are logged and echoed on screen, errors are only logged, and a denied camera permission shows a
 * long toast.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.android.gms.vision.barcode.Barcode
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.utils.logError

import info.androidhive.barcode.BarcodeReader

class FragmentBarCodeScanner : Fragment(), BarcodeReader.BarcodeReaderListener {

    private var barcodeReader: BarcodeReader? = null

    companion object {

        val LOG_TAG = FragmentBarCodeScanner::class.java.simpleName

        fun newInstance(): FragmentBarCodeScanner {
            val frag = FragmentBarCodeScanner()

            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_barcode, container, false)

        // The reader sits in the child fragment manager because the layout is inflated inside this
        // fragment; the cast throws if the layout has no fragment with that id.
        barcodeReader = childFragmentManager.findFragmentById(R.id.barcode_fragment) as BarcodeReader
        barcodeReader?.setListener(this)

        return view
    }

    /**
     * Called when a barcode is successfully scanned
     */
    override fun onScanned(barcode: Barcode) {
        logError(LOG_TAG, "onScanned: ${barcode.displayValue}")
        barcodeReader?.playBeep()

        // The toast is posted through runOnUiThread so it is shown on the main thread whichever
        // thread delivers the callback; nothing is shown once activity is null.
        activity?.runOnUiThread(java.lang.Runnable {
            Toast.makeText(activity, "Barcode: ${barcode.displayValue}", Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Called when barcodes found in the frame of camera scan.
     */
    override fun onScannedMultiple(barcodes: List<Barcode>) {
        // Builds one line of all values, each followed by a comma and a space: codes 12 and 34
        // give "12, 34, ", and an empty list gives an empty string.
        var codes = ""

        for (barcode in barcodes) {
            logError(LOG_TAG, "onScanned: ${barcode.displayValue}")
            codes += "${barcode.displayValue}, "
        }

        // A read-only copy for the Runnable to capture, so the toast shows the text exactly as
        // built here.
        val finalCodes = codes

        activity?.runOnUiThread(java.lang.Runnable {
            Toast.makeText(activity, "Barcodes: $finalCodes", Toast.LENGTH_SHORT).show()
        })
    }

    override fun onBitmapScanned(sparseArray: SparseArray<Barcode>) {

    }

    /**
     * Called when there's an error while scanning
     */
    override fun onScanError(errorMessage: String) {
        logError(LOG_TAG, errorMessage)
    }

    /**
     * Called when camera permission is not given
     */
    override fun onCameraPermissionDenied() {
        Toast.makeText(activity, "Camera permission denied!", Toast.LENGTH_LONG).show()
    }
}
