/*
 * Hosts a barcode reader inside a dialog and hands one outcome back to the fragment that opened
 * it. The target fragment, read in onCreate, receives returnBarcode with a success flag and either
 * the scanned value or an error text. The scan, error and permission callbacks then dismiss the
 * dialog. The reader is found and given this dialog as listener in onCreateView, so no callback
 * arrives before the view exists.
 */
package com.ellelin.bodycal.diary.dialogs

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.google.android.gms.vision.barcode.Barcode
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.fragments.FragmentBarCodeScanner
import com.ellelin.bodycal.diary.interfaces.BarcodeDialogInterface
import com.ellelin.bodycal.main.utils.logDebug
import com.ellelin.bodycal.main.utils.logError

import info.androidhive.barcode.BarcodeReader

class DialogBarCode : DialogFragment(), BarcodeReader.BarcodeReaderListener {

    private var barcodeReader: BarcodeReader? = null

    /**
     * Set once the first barcode has been passed on, so later frames delivered before the dialog
     * closes are ignored.
     */
    private var itemScanned = false

    /**
     * Receiver of the outcome, taken from the target fragment, so the opener must set a target
     * fragment implementing BarcodeDialogInterface or onCreate throws.
     */
    private var mInterface: BarcodeDialogInterface? = null

    companion object {
        val LOG_TAG: String = DialogBarCode::class.java.simpleName

        fun newInstance(): DialogBarCode {
            return DialogBarCode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            mInterface = targetFragment as BarcodeDialogInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ParentFrag")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_barcode, container)

        if (dialog.window != null) {
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // The reader is looked up in this dialog's fragmentManager, where the layout's fragment
        // tag registered it; the cast throws if no fragment with that id exists.
        barcodeReader = fragmentManager?.findFragmentById(R.id.barcode_fragment) as BarcodeReader
        barcodeReader?.setListener(this)

        return view
    }

    /**
     * Forwards only the first barcode; the flag stops repeated callbacks from calling
     * returnBarcode twice.
     */
    override fun onScanned(barcode: Barcode) {
        if (!itemScanned) {
            logDebug(FragmentBarCodeScanner.LOG_TAG, "onScanned: ${barcode.displayValue}")
            mInterface?.returnBarcode(true, barcode.displayValue)
            dismiss()
            itemScanned = true
        }
    }

    /**
     * Beeps on every call, but only the first batch is forwarded, and from it only the barcode at
     * index 0.
     */
    override fun onScannedMultiple(barcodes: List<Barcode>) {
        logDebug(FragmentBarCodeScanner.LOG_TAG, "onScanned: ${barcodes.size}")
        barcodeReader?.playBeep()
        if (!itemScanned) {
            itemScanned = true
            mInterface?.returnBarcode(true, barcodes[0].displayValue)
            dismiss()
        }
    }

    override fun onBitmapScanned(sparseArray: SparseArray<Barcode>) {
    }

    /**
     * Reports failure with a localized message; the raw error text goes only to the log.
     */
    override fun onScanError(errorMessage: String) {
        logError(FragmentBarCodeScanner.LOG_TAG, errorMessage)
        mInterface?.returnBarcode(false, getString(R.string.error_scanning_barcode))
        dismiss()
    }

    override fun onCameraPermissionDenied() {
        mInterface?.returnBarcode(false, getString(R.string.permission_camera))
        dismiss()
    }

    /**
     * Removes the reader fragment from the manager so that inflating the layout again, when the
     * dialog is next shown, does not meet a fragment already registered under the same id.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val fragment = fragmentManager?.findFragmentById(R.id.barcode_fragment)
        if (fragment != null) {
            fragmentManager?.beginTransaction()?.remove(fragment)?.commit()
        }
    }
}
