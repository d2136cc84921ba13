/*
 * Wraps the inflated main-screen layout and holds a direct, typed reference to each view the
 * screen needs. Construction has two paths: inflate builds the view tree from
 * R.layout.activity_main and hands its root to bind, while bind alone wraps a tree that already
 * exists. bind looks up every required id in a fixed order and calls the private constructor only
 * once all of them resolve. If any lookup fails it throws instead of returning a binding with null
 * fields, so callers can use every field without null checks.
 */
package com.cynolix.source.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.cynolix.source.R;

/**
 * Immutable holder: every field is final and is assigned exactly once in the private constructor,
 * so a binding always points at the same views for its whole life.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; it is the same object that was passed to bind,
   * narrowed to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The public view fields follow the ids of the same names in the layout, and each is non-null
   * because bind never reaches the constructor while any lookup is null.
   */
  @NonNull
  public final MaterialButton btnCopyHardwareId;

  @NonNull
  public final MaterialButton btnOpenSettings;

  @NonNull
  public final MaterialButton btnPairDevice;

  @NonNull
  public final MaterialButton btnSyncQueue;

  @NonNull
  public final MaterialButton btnTestVoice;

  @NonNull
  public final MaterialCardView cardMenuPairing;

  @NonNull
  public final MaterialCardView cardMenuPermission;

  @NonNull
  public final MaterialCardView cardMenuQueue;

  @NonNull
  public final MaterialCardView cardMenuSimulator;

  @NonNull
  public final MaterialCardView cardMenuVoice;

  @NonNull
  public final MaterialCardView cardStatusConnection;

  @NonNull
  public final MaterialCardView cardStatusPermission;

  @NonNull
  public final ImageView ivConnectionIcon;

  @NonNull
  public final ImageView ivMenuPermissionIcon;

  @NonNull
  public final ImageView ivPermissionIcon;

  @NonNull
  public final LinearLayout layoutOverallStatusPill;

  @NonNull
  public final TextView tvAppTitle;

  @NonNull
  public final TextView tvConnectionBadge;

  @NonNull
  public final TextView tvDeviceAliasInfo;

  @NonNull
  public final TextView tvMainHardwareId;

  @NonNull
  public final TextView tvOfflineQueueCount;

  @NonNull
  public final TextView tvOverallStatusText;

  @NonNull
  public final TextView tvPairingSubtext;

  @NonNull
  public final TextView tvPermissionBadge;

  @NonNull
  public final TextView tvPermissionDetail;

  @NonNull
  public final TextView tvRoleBadge;

  /**
   * Typed as plain View, so callers get only base View methods on it without a cast.
   */
  @NonNull
  public final View viewStatusDot;

  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnCopyHardwareId,
      @NonNull MaterialButton btnOpenSettings, @NonNull MaterialButton btnPairDevice,
      @NonNull MaterialButton btnSyncQueue, @NonNull MaterialButton btnTestVoice,
      @NonNull MaterialCardView cardMenuPairing, @NonNull MaterialCardView cardMenuPermission,
      @NonNull MaterialCardView cardMenuQueue, @NonNull MaterialCardView cardMenuSimulator,
      @NonNull MaterialCardView cardMenuVoice, @NonNull MaterialCardView cardStatusConnection,
      @NonNull MaterialCardView cardStatusPermission, @NonNull ImageView ivConnectionIcon,
      @NonNull ImageView ivMenuPermissionIcon, @NonNull ImageView ivPermissionIcon,
      @NonNull LinearLayout layoutOverallStatusPill, @NonNull TextView tvAppTitle,
      @NonNull TextView tvConnectionBadge, @NonNull TextView tvDeviceAliasInfo,
      @NonNull TextView tvMainHardwareId, @NonNull TextView tvOfflineQueueCount,
      @NonNull TextView tvOverallStatusText, @NonNull TextView tvPairingSubtext,
      @NonNull TextView tvPermissionBadge, @NonNull TextView tvPermissionDetail,
      @NonNull TextView tvRoleBadge, @NonNull View viewStatusDot) {
    this.rootView = rootView;
    this.btnCopyHardwareId = btnCopyHardwareId;
    this.btnOpenSettings = btnOpenSettings;
    this.btnPairDevice = btnPairDevice;
    this.btnSyncQueue = btnSyncQueue;
    this.btnTestVoice = btnTestVoice;
    this.cardMenuPairing = cardMenuPairing;
    this.cardMenuPermission = cardMenuPermission;
    this.cardMenuQueue = cardMenuQueue;
    this.cardMenuSimulator = cardMenuSimulator;
    this.cardMenuVoice = cardMenuVoice;
    this.cardStatusConnection = cardStatusConnection;
    this.cardStatusPermission = cardStatusPermission;
    this.ivConnectionIcon = ivConnectionIcon;
    this.ivMenuPermissionIcon = ivMenuPermissionIcon;
    this.ivPermissionIcon = ivPermissionIcon;
    this.layoutOverallStatusPill = layoutOverallStatusPill;
    this.tvAppTitle = tvAppTitle;
    this.tvConnectionBadge = tvConnectionBadge;
    this.tvDeviceAliasInfo = tvDeviceAliasInfo;
    this.tvMainHardwareId = tvMainHardwareId;
    this.tvOfflineQueueCount = tvOfflineQueueCount;
    this.tvOverallStatusText = tvOverallStatusText;
    this.tvPairingSubtext = tvPairingSubtext;
    this.tvPermissionBadge = tvPermissionBadge;
    this.tvPermissionDetail = tvPermissionDetail;
    this.tvRoleBadge = tvRoleBadge;
    this.viewStatusDot = viewStatusDot;
  }

  /**
   * Satisfies the ViewBinding contract; pass this root to setContentView or return it from a
   * fragment's view-creation callback.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the common activity case: no parent and no attach, so the returned root must be
   * attached by the caller, for example through setContentView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as the attach flag even when a parent is given, so the inflater uses the
    // parent only to build layout params and returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching happens here instead, so passing true requires a non-null parent; with false a
    // null parent is allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end in bind, so a missing id in the layout fails here the same way as
    // a direct bind call.
    return bind(root);
  }

  /**
   * Resolves the required ids one at a time, in the order written, and stops at the first one that
   * is missing; views found before it are discarded. The cast to ScrollView further down means the
   * root passed in must be a ScrollView, or a ClassCastException is thrown after all lookups
   * succeed.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id whose lookup
    // failed, which the error path below turns into a readable name.
    int id;
    // The label lets any failed lookup jump straight past the return to the shared error path,
    // which avoids repeating the throw for each view.
    missingId: {
      id = R.id.btnCopyHardwareId;
      // The generic lookup takes its result type from the local variable, so no explicit cast is
      // written; the id must belong to a view beneath rootView.
      MaterialButton btnCopyHardwareId = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyHardwareId == null) {
        break missingId;
      }

      id = R.id.btnOpenSettings;
      MaterialButton btnOpenSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSettings == null) {
        break missingId;
      }

      id = R.id.btnPairDevice;
      MaterialButton btnPairDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnPairDevice == null) {
        break missingId;
      }

      id = R.id.btnSyncQueue;
      MaterialButton btnSyncQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncQueue == null) {
        break missingId;
      }

      id = R.id.btnTestVoice;
      MaterialButton btnTestVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnTestVoice == null) {
        break missingId;
      }

      id = R.id.cardMenuPairing;
      MaterialCardView cardMenuPairing = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuPairing == null) {
        break missingId;
      }

      id = R.id.cardMenuPermission;
      MaterialCardView cardMenuPermission = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuPermission == null) {
        break missingId;
      }

      id = R.id.cardMenuQueue;
      MaterialCardView cardMenuQueue = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuQueue == null) {
        break missingId;
      }

      id = R.id.cardMenuSimulator;
      MaterialCardView cardMenuSimulator = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuSimulator == null) {
        break missingId;
      }

      id = R.id.cardMenuVoice;
      MaterialCardView cardMenuVoice = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuVoice == null) {
        break missingId;
      }

      id = R.id.cardStatusConnection;
      MaterialCardView cardStatusConnection = ViewBindings.findChildViewById(rootView, id);
      if (cardStatusConnection == null) {
        break missingId;
      }

      id = R.id.cardStatusPermission;
      MaterialCardView cardStatusPermission = ViewBindings.findChildViewById(rootView, id);
      if (cardStatusPermission == null) {
        break missingId;
      }

      id = R.id.ivConnectionIcon;
      ImageView ivConnectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionIcon == null) {
        break missingId;
      }

      id = R.id.ivMenuPermissionIcon;
      ImageView ivMenuPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuPermissionIcon == null) {
        break missingId;
      }

      id = R.id.ivPermissionIcon;
      ImageView ivPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionIcon == null) {
        break missingId;
      }

      id = R.id.layoutOverallStatusPill;
      LinearLayout layoutOverallStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (layoutOverallStatusPill == null) {
        break missingId;
      }

      id = R.id.tvAppTitle;
      TextView tvAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppTitle == null) {
        break missingId;
      }

      id = R.id.tvConnectionBadge;
      TextView tvConnectionBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionBadge == null) {
        break missingId;
      }

      id = R.id.tvDeviceAliasInfo;
      TextView tvDeviceAliasInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceAliasInfo == null) {
        break missingId;
      }

      id = R.id.tvMainHardwareId;
      TextView tvMainHardwareId = ViewBindings.findChildViewById(rootView, id);
      if (tvMainHardwareId == null) {
        break missingId;
      }

      id = R.id.tvOfflineQueueCount;
      TextView tvOfflineQueueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineQueueCount == null) {
        break missingId;
      }

      id = R.id.tvOverallStatusText;
      TextView tvOverallStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvOverallStatusText == null) {
        break missingId;
      }

      id = R.id.tvPairingSubtext;
      TextView tvPairingSubtext = ViewBindings.findChildViewById(rootView, id);
      if (tvPairingSubtext == null) {
        break missingId;
      }

      id = R.id.tvPermissionBadge;
      TextView tvPermissionBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBadge == null) {
        break missingId;
      }

      id = R.id.tvPermissionDetail;
      TextView tvPermissionDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDetail == null) {
        break missingId;
      }

      id = R.id.tvRoleBadge;
      TextView tvRoleBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleBadge == null) {
        break missingId;
      }

      id = R.id.viewStatusDot;
      View viewStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusDot == null) {
        break missingId;
      }

      // Reached only when all lookups are non-null. The root is cast rather than looked up because
      // it is the layout's top-level view itself.
      return new ActivityMainBinding((ScrollView) rootView, btnCopyHardwareId, btnOpenSettings,
          btnPairDevice, btnSyncQueue, btnTestVoice, cardMenuPairing, cardMenuPermission,
          cardMenuQueue, cardMenuSimulator, cardMenuVoice, cardStatusConnection,
          cardStatusPermission, ivConnectionIcon, ivMenuPermissionIcon, ivPermissionIcon,
          layoutOverallStatusPill, tvAppTitle, tvConnectionBadge, tvDeviceAliasInfo,
          tvMainHardwareId, tvOfflineQueueCount, tvOverallStatusText, tvPairingSubtext,
          tvPermissionBadge, tvPermissionDetail, tvRoleBadge, viewStatusDot);
    }
    // Example: if only tvRoleBadge is absent, every earlier lookup succeeds, id holds
    // R.id.tvRoleBadge, and the message ends in the package-qualified name of that id, such as
    // ":id/tvRoleBadge" after the package. Only the first missing id is reported, even when
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
