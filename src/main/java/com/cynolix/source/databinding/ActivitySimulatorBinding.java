/*
 * Wraps the views of the activity_simulator layout in one object that holds typed, non-null
 * references to them. An instance comes either from inflating the layout through one of the two
 * inflate overloads or from calling bind on a view that was already inflated. Both routes end in
 * bind, which looks up each required child by ID and only then calls the private constructor. A
 * missing child makes bind throw instead of returning a partly filled binding, and every field
 * stays fixed once construction ends.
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
import com.google.android.material.textfield.TextInputEditText;
import com.cynolix.source.R;

public final class ActivitySimulatorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnFireSimulation;

  @NonNull
  public final TextInputEditText etSimBody;

  @NonNull
  public final TextInputEditText etSimTitle;

  @NonNull
  public final RadioButton rbBAAC;

  @NonNull
  public final RadioButton rbBAY;

  @NonNull
  public final RadioButton rbBBL;

  @NonNull
  public final RadioButton rbDebit;

  @NonNull
  public final RadioButton rbGSB;

  @NonNull
  public final RadioButton rbKBank;

  @NonNull
  public final RadioButton rbKTB;

  @NonNull
  public final RadioButton rbNoAmount;

  @NonNull
  public final RadioButton rbSCB;

  @NonNull
  public final RadioButton rbTTB;

  /**
   * The group and each radio button in it are held and checked separately, so the group alone does
   * not satisfy the button lookups.
   */
  @NonNull
  public final RadioGroup rgPresets;

  @NonNull
  public final TextView tvSimulationLog;

  /**
   * Private, so instances only come from bind after every lookup has succeeded; it stores the
   * references without checking them again.
   */
  private ActivitySimulatorBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnFireSimulation, @NonNull TextInputEditText etSimBody,
      @NonNull TextInputEditText etSimTitle, @NonNull RadioButton rbBAAC,
      @NonNull RadioButton rbBAY, @NonNull RadioButton rbBBL, @NonNull RadioButton rbDebit,
      @NonNull RadioButton rbGSB, @NonNull RadioButton rbKBank, @NonNull RadioButton rbKTB,
      @NonNull RadioButton rbNoAmount, @NonNull RadioButton rbSCB, @NonNull RadioButton rbTTB,
      @NonNull RadioGroup rgPresets, @NonNull TextView tvSimulationLog) {
    this.rootView = rootView;
    this.btnFireSimulation = btnFireSimulation;
    this.etSimBody = etSimBody;
    this.etSimTitle = etSimTitle;
    this.rbBAAC = rbBAAC;
    this.rbBAY = rbBAY;
    this.rbBBL = rbBBL;
    this.rbDebit = rbDebit;
    this.rbGSB = rbGSB;
    this.rbKBank = rbKBank;
    this.rbKTB = rbKTB;
    this.rbNoAmount = rbNoAmount;
    this.rbSCB = rbSCB;
    this.rbTTB = rbTTB;
    this.rgPresets = rgPresets;
    this.tvSimulationLog = tvSimulationLog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimulatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller must place the returned root itself, for
    // example as the activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimulatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, because inflating with attach true returns the parent
    // rather than the new root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_simulator, parent, false);
    // A true flag with a null parent fails here with NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimulatorBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Any null lookup breaks out of this labeled block, which skips the return and falls through
    // to the error path below.
    missingId: {
      id = R.id.btnFireSimulation;
      // Returns null when no child with this ID is found under rootView, which is the case each
      // check after a lookup tests for.
      MaterialButton btnFireSimulation = ViewBindings.findChildViewById(rootView, id);
      if (btnFireSimulation == null) {
        break missingId;
      }

      id = R.id.etSimBody;
      TextInputEditText etSimBody = ViewBindings.findChildViewById(rootView, id);
      if (etSimBody == null) {
        break missingId;
      }

      id = R.id.etSimTitle;
      TextInputEditText etSimTitle = ViewBindings.findChildViewById(rootView, id);
      if (etSimTitle == null) {
        break missingId;
      }

      id = R.id.rbBAAC;
      RadioButton rbBAAC = ViewBindings.findChildViewById(rootView, id);
      if (rbBAAC == null) {
        break missingId;
      }

      id = R.id.rbBAY;
      RadioButton rbBAY = ViewBindings.findChildViewById(rootView, id);
      if (rbBAY == null) {
        break missingId;
      }

      id = R.id.rbBBL;
      RadioButton rbBBL = ViewBindings.findChildViewById(rootView, id);
      if (rbBBL == null) {
        break missingId;
      }

      id = R.id.rbDebit;
      RadioButton rbDebit = ViewBindings.findChildViewById(rootView, id);
      if (rbDebit == null) {
        break missingId;
      }

      id = R.id.rbGSB;
      RadioButton rbGSB = ViewBindings.findChildViewById(rootView, id);
      if (rbGSB == null) {
        break missingId;
      }

      id = R.id.rbKBank;
      RadioButton rbKBank = ViewBindings.findChildViewById(rootView, id);
      if (rbKBank == null) {
        break missingId;
      }

      id = R.id.rbKTB;
      RadioButton rbKTB = ViewBindings.findChildViewById(rootView, id);
      if (rbKTB == null) {
        break missingId;
      }

      id = R.id.rbNoAmount;
      RadioButton rbNoAmount = ViewBindings.findChildViewById(rootView, id);
      if (rbNoAmount == null) {
        break missingId;
      }

      id = R.id.rbSCB;
      RadioButton rbSCB = ViewBindings.findChildViewById(rootView, id);
      if (rbSCB == null) {
        break missingId;
      }

      id = R.id.rbTTB;
      RadioButton rbTTB = ViewBindings.findChildViewById(rootView, id);
      if (rbTTB == null) {
        break missingId;
      }

      id = R.id.rgPresets;
      RadioGroup rgPresets = ViewBindings.findChildViewById(rootView, id);
      if (rgPresets == null) {
        break missingId;
      }

      id = R.id.tvSimulationLog;
      TextView tvSimulationLog = ViewBindings.findChildViewById(rootView, id);
      if (tvSimulationLog == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null.
      return new ActivitySimulatorBinding((ScrollView) rootView, btnFireSimulation, etSimBody,
          etSimTitle, rbBAAC, rbBAY, rbBBL, rbDebit, rbGSB, rbKBank, rbKTB, rbNoAmount, rbSCB,
          rbTTB, rgPresets, tvSimulationLog);
    }
    // For example, if the rbGSB view were absent, id would still be R.id.rbGSB, and this line
    // would turn it into that ID's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, with the message naming the first required
    // view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
