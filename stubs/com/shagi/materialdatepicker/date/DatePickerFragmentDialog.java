// Stand-in for the material date picker library's DatePickerFragmentDialog: a support
// DialogFragment showing the platform date picker, which hands the picked year, month (0-based)
// and day to the OnDateSetListener. As with the library, the listener is not kept when the dialog
// is recreated.
package com.shagi.materialdatepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerFragmentDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;

    public DatePickerFragmentDialog() {
    }

    public static DatePickerFragmentDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        return new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            if (listener != null) listener.onDateSet(this, year, month, day);
        }, args.getInt("year", 2000), args.getInt("month"), args.getInt("day", 1));
    }
}
