/*
 * Callback contract that receives a success flag and nullable barcode text.
 */
package com.ellelin.bodycal.diary.interfaces

interface BarcodeDialogInterface {
    fun returnBarcode(success:Boolean, barcodeData:String?)
}
