/*
 * Builds a rounded confirm dialog entirely in code: a title, an optional description and a row of
 * one or two buttons, in a 300dp-wide window over a dimmed background. The constructor fixes the
 * texts, the button mode and the callback from its flags; onCreate assembles the views, using
 * dialogButton for each button and dp for every size. Both buttons dismiss the dialog, and confirm
 * first runs the callback when one was kept.
 */
package com.bralebex.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ConfirmDialog extends Dialog {
   public final String cancelText;
   public final String confirmText;
   public final String desc;
   public final Function0 onConfirm;
   public final boolean singleButtonMode;
   public final String title;

   public ConfirmDialog(Context context, String title, String desc, String confirmText, Function0 function, int flags) {
      super(context);
      this.title = title;
      this.desc = desc;
      // The cancel label is fixed rather than passed in.
      this.cancelText = "取消";
      this.confirmText = confirmText;
      // Bit 0x20 set keeps the cancel button; bit 0x80 set drops the confirm callback.
      this.singleButtonMode = (flags & 0x20) == 0;
      this.onConfirm = (flags & 0x80) != 0 ? null : function;
   }

   /** Without a callback a one-button notice; with one, cancel and confirm (which runs it). */
   public ConfirmDialog(Context context, String title, String desc, String confirmText, Function0 function) {
      this(context, title, desc, confirmText, function, function == null ? 0 : 0x20);
   }

   public final TextView dialogButton(String text, boolean isCancel, final Function0 onClick) {
      // Zero width with weight 1 splits the row evenly between the buttons; the confirm button
      // gets a 10dp start gap only when a cancel button sits before it.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
      if (!isCancel && !this.singleButtonMode) {
         params.setMarginStart(this.dp(10));
      }

      TextView button = new TextView(this.getContext());
      button.setLayoutParams(params);
      // 17 is Gravity.CENTER; white text (-1) on the blue fill marks the confirm button, and dark
      // text on the light fill marks the cancel button.
      button.setGravity(Gravity.CENTER);
      button.setText(text);
      button.setTextSize(14.0F);
      int textColor;
      if (isCancel) {
         textColor = Color.parseColor("#222222");
      } else {
         textColor = -1;
      }

      button.setTextColor(textColor);
      int backgroundColor;
      if (isCancel) {
         backgroundColor = Color.parseColor("#F2F3FF");
      } else {
         backgroundColor = Color.parseColor("#3D65BC");
      }

      float radius = this.dp(22);
      GradientDrawable background = new GradientDrawable();
      // Shape 0 is a rectangle, which the 22dp radius rounds into a pill at the 40dp row height.
      background.setShape(GradientDrawable.RECTANGLE);
      background.setColor(backgroundColor);
      background.setCornerRadius(radius);
      button.setBackground(background);
      button.setOnClickListener(view -> onClick.invoke());
      return button;
   }

   public final int dp(int value) {
      // Adding 0.5 before the int cast rounds positive input to the nearest pixel; e.g. at density
      // 2.75, 10 becomes 27.5 + 0.5 = 28.
      return (int)(value * this.getContext().getResources().getDisplayMetrics().density + 0.5F);
   }

   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Feature 1 removes the title bar and must be requested before setContentView.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setCanceledOnTouchOutside(true);
      LinearLayout root = new LinearLayout(this.getContext());
      root.setOrientation(LinearLayout.VERTICAL);
      root.setPadding(this.dp(20), this.dp(20), this.dp(20), this.dp(20));
      float radius = this.dp(22);
      GradientDrawable background = new GradientDrawable();
      background.setShape(GradientDrawable.RECTANGLE);
      background.setColor(-1);
      background.setCornerRadius(radius);
      root.setBackground(background);
      TextView titleView = new TextView(this.getContext());
      titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      titleView.setGravity(Gravity.CENTER);
      titleView.setIncludeFontPadding(true);
      titleView.setText(this.title);
      titleView.setTextColor(Color.parseColor("#222222"));
      titleView.setTextSize(15.0F);
      titleView.setTypeface(Typeface.DEFAULT);
      root.addView(titleView);
      String desc = this.desc;
      // The description view, with its 15dp gap, is added only for non-blank text, so
      // whitespace-only text leaves no empty space.
      if (desc != null && !StringsKt.isBlank(desc)) {
         TextView descView = new TextView(this.getContext());
         LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         descParams.topMargin = this.dp(15);
         descView.setLayoutParams(descParams);
         descView.setGravity(Gravity.CENTER);
         descView.setIncludeFontPadding(true);
         descView.setText(desc);
         descView.setTextColor(Color.parseColor("#454545"));
         descView.setTextSize(13.0F);
         root.addView(descView);
      }

      LinearLayout buttonRow = new LinearLayout(this.getContext());
      buttonRow.setOrientation(LinearLayout.HORIZONTAL);
      buttonRow.setGravity(Gravity.CENTER);
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dp(40));
      rowParams.topMargin = this.dp(20);
      buttonRow.setLayoutParams(rowParams);
      // The cancel button is added first, so it sits on the start side of confirm.
      if (!this.singleButtonMode) {
         Function0 cancelAction = () -> {
            dismiss();
            return Unit.INSTANCE;
         };
         buttonRow.addView(this.dialogButton(this.cancelText, true, cancelAction));
      }

      // Reads onConfirm when clicked; a null callback, as when flag 0x80 was set, just dismisses.
      Function0 confirmAction = () -> {
         Function0 callback = onConfirm;
         if (callback != null) {
            callback.invoke();
         }

         dismiss();
         return Unit.INSTANCE;
      };
      buttonRow.addView(this.dialogButton(this.confirmText, false, confirmAction));
      root.addView(buttonRow);
      this.setContentView(root);
      Window window = this.getWindow();
      if (window != null) {
         // A transparent window background lets the root's rounded corners show; flag 2 dims what
         // lies behind at 0.6, and height -2 wraps the content.
         window.setBackgroundDrawable(new ColorDrawable(0));
         window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         WindowManager.LayoutParams attributes = window.getAttributes();
         attributes.width = this.dp(300);
         attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
         attributes.dimAmount = 0.6F;
         window.setAttributes(attributes);
      }

   }
}
