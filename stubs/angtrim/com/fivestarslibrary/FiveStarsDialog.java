// Stand-in for the five-stars rating library: a small rating dialog. showAfter(n) counts the times
// it is called (app opens) in SharedPreferences and, from the n-th, shows an AlertDialog with a
// five-star RatingBar until the user rates. A rating at or above the upper bound opens the app's
// store page, a lower one a feedback e-mail to the given address. "Not now" waits for n more
// opens; force mode offers no way out but rating.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class FiveStarsDialog {
    private static final String PREFS = "five_stars_stand_in";
    private static final String OPENS = "opens";
    private static final String DONE = "rated";

    private final Context context;
    private final String supportEmail;
    private final SharedPreferences prefs;
    private String rateText;
    private String title;
    private boolean forceMode;
    private int upperBound = 3;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public void showAfter(int opens) {
        if (prefs.getBoolean(DONE, false)) return;
        int count = prefs.getInt(OPENS, 0) + 1;
        prefs.edit().putInt(OPENS, count).apply();
        if (count >= opens) show();
    }

    private void show() {
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        bar.setStepSize(1f);
        LinearLayout holder = new LinearLayout(context);
        holder.setGravity(Gravity.CENTER);
        holder.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(holder)
                .setCancelable(!forceMode)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> rated(Math.round(bar.getRating())));
        if (!forceMode) {
            builder.setNegativeButton("Not now", (dialog, which) -> prefs.edit().putInt(OPENS, 0).apply());
        }
        builder.show();
    }

    private void rated(int stars) {
        if (stars <= 0) return;
        prefs.edit().putBoolean(DONE, true).apply();
        Intent intent = stars >= upperBound
                ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store or mail app on this device: the rating is kept, nothing opens.
        }
    }
}
