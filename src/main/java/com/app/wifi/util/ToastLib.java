/*
 * Shows toasts that use a custom layout at the bottom or centre of the screen, in short or long
 * durations. Every overload ends in showToast, which posts its work to a main-looper handler, so
 * callers on any thread can use it. A single static Toast is kept, and each new toast cancels the
 * one before it.
 */
package com.app.wifi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.app.wifi.R;

public class ToastLib {

  private static final Handler handler = new Handler(Looper.getMainLooper());

  private static Toast toast;

  /**
   * Uses scaledDensity, so the result also grows with the user's font size; at scale 2.0, 90
   * becomes 180.5 and truncates to 180.
   */
  public static int dp2px(Context context, float dpValue) {
    float scale = context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
    return (int) (dpValue * scale + 0.5f);
  }

  public static void showShortBottomToast(@NonNull Context context, @StringRes int idText) {
    showShortBottomToast(context, context.getResources().getString(idText));
  }


  public static void showShortBottomToast(@NonNull Context context, String text) {
    // The bottom variants lift the toast 90 dp above the screen edge.
    showToast(context, text, Gravity.BOTTOM, 0, dp2px(context, 90), Toast.LENGTH_SHORT);
  }

  public static void showShortCenterToast(@NonNull Context context, String text) {
    showToast(context, text, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
  }

  public static void showLongCenterToast(@NonNull Context context, String text) {
    showToast(context, text, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
  }

  public static void showLongBottomToast(@NonNull Context context, String text) {
    showToast(context, text, Gravity.BOTTOM, 0, dp2px(context, 90), Toast.LENGTH_LONG);
  }

  public static void showToast(
          @NonNull Context context, String text, int gravity, int xOffset, int yOffset, int duration) {

    handler.post(
            new Runnable() {
              @Override
              public void run() {
                // Cancelling before the field is replaced stops messages from queuing behind one
                // another.
                if (null != toast) toast.cancel();

                toast = new Toast(context);
                View v = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
                TextView textView = v.findViewById(R.id.toastlib_text);
                // String.valueOf shows a null text as "null" rather than throwing.
                textView.setText(String.valueOf(text));
                toast.setView(v);
                toast.setDuration(duration);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
              }
            });
  }
}
