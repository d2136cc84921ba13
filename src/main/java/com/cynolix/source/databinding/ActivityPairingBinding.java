/*
 * Wraps the inflated pairing-screen layout and gives typed access to its input fields, role radio
 * buttons, action buttons and result card. inflate builds the tree from R.layout.activity_pairing
 * and passes its root to bind, and bind can also wrap a tree that already exists. bind checks each
 * required id in turn and throws on the first one it cannot find, so a returned binding never
 * holds a null view.
 */
package com.cynolix.source.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.cynolix.source.R;

/**
 * Every field is final and set once in the private constructor, which only bind calls after all
 * lookups have succeeded.
 */
public final class ActivityPairingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnScanQr;

  @NonNull
  public final MaterialButton btnSubmitPairing;

  @NonNull
  public final MaterialCardView cardResult;

  /**
   * The three text inputs are TextInputEditText, so callers read their contents through getText
   * and convert them to strings themselves.
   */
  @NonNull
  public final TextInputEditText etDeviceAlias;

  @NonNull
  public final TextInputEditText etOtpCode;

  @NonNull
  public final TextInputEditText etServerUrl;

  @NonNull
  public final RadioButton rbRoleReceiver;

  @NonNull
  public final RadioButton rbRoleSource;

  /**
   * Holds the two role radio buttons; read the checked choice through this group's checked id
   * rather than by testing each button.
   */
  @NonNull
  public final RadioGroup rgDeviceRole;

  @NonNull
  public final TextView tvHardwareIdDisplay;

  @NonNull
  public final TextView tvPairingResult;

  private ActivityPairingBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnScanQr,
      @NonNull MaterialButton btnSubmitPairing, @NonNull MaterialCardView cardResult,
      @NonNull TextInputEditText etDeviceAlias, @NonNull TextInputEditText etOtpCode,
      @NonNull TextInputEditText etServerUrl, @NonNull RadioButton rbRoleReceiver,
      @NonNull RadioButton rbRoleSource, @NonNull RadioGroup rgDeviceRole,
      @NonNull TextView tvHardwareIdDisplay, @NonNull TextView tvPairingResult) {
    this.rootView = rootView;
    this.btnScanQr = btnScanQr;
    this.btnSubmitPairing = btnSubmitPairing;
    this.cardResult = cardResult;
    this.etDeviceAlias = etDeviceAlias;
    this.etOtpCode = etOtpCode;
    this.etServerUrl = etServerUrl;
    this.rbRoleReceiver = rbRoleReceiver;
    this.rbRoleSource = rbRoleSource;
    this.rgDeviceRole = rgDeviceRole;
    this.tvHardwareIdDisplay = tvHardwareIdDisplay;
    this.tvPairingResult = tvPairingResult;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, so any parent only supplies layout
    // params and the returned view is the layout's root.
    View root = inflater.inflate(R.layout.activity_pairing, parent, false);
    // Attachment is done by hand, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairingBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id; the
    // lookups run in the order written and the first failure ends the method.
    missingId: {
      id = R.id.btnScanQr;
      MaterialButton btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.btnSubmitPairing;
      MaterialButton btnSubmitPairing = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitPairing == null) {
        break missingId;
      }

      id = R.id.cardResult;
      MaterialCardView cardResult = ViewBindings.findChildViewById(rootView, id);
      if (cardResult == null) {
        break missingId;
      }

      id = R.id.etDeviceAlias;
      TextInputEditText etDeviceAlias = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceAlias == null) {
        break missingId;
      }

      id = R.id.etOtpCode;
      TextInputEditText etOtpCode = ViewBindings.findChildViewById(rootView, id);
      if (etOtpCode == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      TextInputEditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      id = R.id.rbRoleReceiver;
      RadioButton rbRoleReceiver = ViewBindings.findChildViewById(rootView, id);
      if (rbRoleReceiver == null) {
        break missingId;
      }

      id = R.id.rbRoleSource;
      RadioButton rbRoleSource = ViewBindings.findChildViewById(rootView, id);
      if (rbRoleSource == null) {
        break missingId;
      }

      id = R.id.rgDeviceRole;
      RadioGroup rgDeviceRole = ViewBindings.findChildViewById(rootView, id);
      if (rgDeviceRole == null) {
        break missingId;
      }

      id = R.id.tvHardwareIdDisplay;
      TextView tvHardwareIdDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvHardwareIdDisplay == null) {
        break missingId;
      }

      id = R.id.tvPairingResult;
      TextView tvPairingResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPairingResult == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind must be given a ScrollView root; any other type
      // throws ClassCastException here.
      return new ActivityPairingBinding((ScrollView) rootView, btnScanQr, btnSubmitPairing,
          cardResult, etDeviceAlias, etOtpCode, etServerUrl, rbRoleReceiver, rbRoleSource,
          rgDeviceRole, tvHardwareIdDisplay, tvPairingResult);
    }
    // Example: if etOtpCode is absent, the lookups for btnScanQr through etDeviceAlias succeed, id
    // is left at R.id.etOtpCode, and the exception message names that id through its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
