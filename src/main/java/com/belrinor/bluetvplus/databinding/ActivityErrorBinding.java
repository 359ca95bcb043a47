/*
 * Binds the views of the activity_error layout to typed fields, so callers reach them without
 * doing their own lookups. Both inflate overloads build the view tree from that layout and pass
 * its root to bind. bind resolves every field by id and only then calls the private constructor,
 * and it can also be called directly on a tree inflated elsewhere. Once a binding exists, each
 * public field holds a non-null view, because bind throws instead of returning a partial binding.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrinor.bluetvplus.R;
import com.belrinor.bluetvplus.activities.LogoView;
import com.belrinor.bluetvplus.activities.QRCodeView;

public final class ActivityErrorBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; the cast in bind requires it to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnExitApp;

  @NonNull
  public final Button btnGoLogin;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final LogoView imgLogo;

  @NonNull
  public final LinearLayout layoutvencimento;

  @NonNull
  public final QRCodeView sideImage;

  @NonNull
  public final TextView txtErrorMessage;

  @NonNull
  public final TextView txtQRCodeLabel;

  @NonNull
  public final TextView txtUsuarioLogado;

  @NonNull
  public final TextView txtVencimento;

  @NonNull
  public final LinearLayout userBox;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ActivityErrorBinding(@NonNull FrameLayout rootView, @NonNull Button btnExitApp,
      @NonNull Button btnGoLogin, @NonNull Button btnRetry, @NonNull LogoView imgLogo,
      @NonNull LinearLayout layoutvencimento, @NonNull QRCodeView sideImage,
      @NonNull TextView txtErrorMessage, @NonNull TextView txtQRCodeLabel,
      @NonNull TextView txtUsuarioLogado, @NonNull TextView txtVencimento,
      @NonNull LinearLayout userBox) {
    this.rootView = rootView;
    this.btnExitApp = btnExitApp;
    this.btnGoLogin = btnGoLogin;
    this.btnRetry = btnRetry;
    this.imgLogo = imgLogo;
    this.layoutvencimento = layoutvencimento;
    this.sideImage = sideImage;
    this.txtErrorMessage = txtErrorMessage;
    this.txtQRCodeLabel = txtQRCodeLabel;
    this.txtUsuarioLogado = txtUsuarioLogado;
    this.txtVencimento = txtVencimento;
    this.userBox = userBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout params from, so the layout_
    // attributes on the layout's top view are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because with true the inflater returns the parent instead of
    // the new root, and bind needs the layout's own root. A non-null parent still supplies layout
    // params here.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first view that is missing.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so reordering these steps changes which missing view
      // the exception names. If the view under an id has a different class than its variable, the
      // assignment throws ClassCastException rather than yielding null.
      id = R.id.btnExitApp;
      Button btnExitApp = ViewBindings.findChildViewById(rootView, id);
      if (btnExitApp == null) {
        break missingId;
      }

      id = R.id.btnGoLogin;
      Button btnGoLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGoLogin == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      LogoView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.layoutvencimento;
      LinearLayout layoutvencimento = ViewBindings.findChildViewById(rootView, id);
      if (layoutvencimento == null) {
        break missingId;
      }

      id = R.id.sideImage;
      QRCodeView sideImage = ViewBindings.findChildViewById(rootView, id);
      if (sideImage == null) {
        break missingId;
      }

      id = R.id.txtErrorMessage;
      TextView txtErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorMessage == null) {
        break missingId;
      }

      id = R.id.txtQRCodeLabel;
      TextView txtQRCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtQRCodeLabel == null) {
        break missingId;
      }

      id = R.id.txtUsuarioLogado;
      TextView txtUsuarioLogado = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioLogado == null) {
        break missingId;
      }

      id = R.id.txtVencimento;
      TextView txtVencimento = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimento == null) {
        break missingId;
      }

      id = R.id.userBox;
      LinearLayout userBox = ViewBindings.findChildViewById(rootView, id);
      if (userBox == null) {
        break missingId;
      }

      // Throws ClassCastException if the tree passed in has a root that is not a FrameLayout, even
      // when every child was found.
      return new ActivityErrorBinding((FrameLayout) rootView, btnExitApp, btnGoLogin, btnRetry,
          imgLogo, layoutvencimento, sideImage, txtErrorMessage, txtQRCodeLabel, txtUsuarioLogado,
          txtVencimento, userBox);
    }
    // Only the first missing view is reported, in lookup order. For example, a layout lacking
    // btnRetry yields "Missing required view with ID: com.belrinor.bluetvplus:id/btnRetry".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
