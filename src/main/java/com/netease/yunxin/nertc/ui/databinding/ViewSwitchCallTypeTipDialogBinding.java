/*
 * Binds the switch-call-type tip dialog layout to typed fields holding its root ConstraintLayout,
 * two divider views and four TextViews (title, content, accept, reject). Both inflate overloads
 * end in bind, which looks up every child by ID and builds the instance only when all six are
 * present. Otherwise it throws with the resource name of the first missing ID.
 */
package com.netease.yunxin.nertc.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.nertc.ui.R;

/**
 * Use the {@link ViewSwitchCallTypeTipDialogBinding#inflate} or
 * {@link ViewSwitchCallTypeTipDialogBinding#bind} static methods to obtain an instance.
 */
public final class ViewSwitchCallTypeTipDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divide;

  @NonNull
  public final View divideVertical;

  @NonNull
  public final TextView tvTipAccept;

  @NonNull
  public final TextView tvTipContent;

  @NonNull
  public final TextView tvTipReject;

  @NonNull
  public final TextView tvTipTitle;

  private ViewSwitchCallTypeTipDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divide, @NonNull View divideVertical, @NonNull TextView tvTipAccept,
      @NonNull TextView tvTipContent, @NonNull TextView tvTipReject,
      @NonNull TextView tvTipTitle) {
    this.rootView = rootView;
    this.divide = divide;
    this.divideVertical = divideVertical;
    this.tvTipAccept = tvTipAccept;
    this.tvTipContent = tvTipContent;
    this.tvTipReject = tvTipReject;
    this.tvTipTitle = tvTipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSwitchCallTypeTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSwitchCallTypeTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards,
    // so parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_switch_call_type_tip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSwitchCallTypeTipDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so after a break out of this block id still holds
    // the first missing view's ID, which is then reported.
    missingId: {
      id = R.id.divide;
      View divide = ViewBindings.findChildViewById(rootView, id);
      if (divide == null) {
        break missingId;
      }

      id = R.id.divide_vertical;
      View divideVertical = ViewBindings.findChildViewById(rootView, id);
      if (divideVertical == null) {
        break missingId;
      }

      id = R.id.tv_tip_accept;
      TextView tvTipAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvTipAccept == null) {
        break missingId;
      }

      id = R.id.tv_tip_content;
      TextView tvTipContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipContent == null) {
        break missingId;
      }

      id = R.id.tv_tip_reject;
      TextView tvTipReject = ViewBindings.findChildViewById(rootView, id);
      if (tvTipReject == null) {
        break missingId;
      }

      id = R.id.tv_tip_title;
      TextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ViewSwitchCallTypeTipDialogBinding((ConstraintLayout) rootView, divide,
          divideVertical, tvTipAccept, tvTipContent, tvTipReject, tvTipTitle);
    }
    // Turns the numeric ID into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
