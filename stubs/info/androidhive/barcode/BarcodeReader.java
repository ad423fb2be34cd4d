// Stand-in for the androidhive barcode-reader fragment, standing in for the camera this machine
// lacks: it "sees" the code named by the system property bodycal.barcode and, each time it is
// resumed, reports it through the listener's onScanned as a Barcode. With no code set it reports
// through onScanError that scanning is unavailable. There is no speaker, so playBeep is silent.
package info.androidhive.barcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

public class BarcodeReader extends Fragment {
    private static final String CODE_PROPERTY = "bodycal.barcode";

    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        void onScannedMultiple(List<Barcode> barcodes);

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }

    private BarcodeReaderListener listener;

    public BarcodeReader() {
    }

    public void setListener(BarcodeReaderListener listener) {
        this.listener = listener;
    }

    public void playBeep() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (160 * getResources().getDisplayMetrics().density));
        view.setText(code() == null ? "Scanning is not available" : "Scanning...");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || !isResumed()) return;
            String code = code();
            if (code != null) listener.onScanned(new Barcode(code));
            else listener.onScanError("Scanning is not available: this device has no camera");
        });
    }

    private static String code() {
        String code = System.getProperty(CODE_PROPERTY);
        return code == null || code.isEmpty() ? null : code;
    }
}
