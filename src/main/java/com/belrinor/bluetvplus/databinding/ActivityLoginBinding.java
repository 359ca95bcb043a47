/*
 * Holds typed references to the views of the activity_login layout: Buttons, EditTexts, TextViews,
 * a LinearLayout, an ImageView, a LogoView and a QRCodeView. inflate creates the tree from the
 * layout and hands its root to bind. bind resolves twelve children by id and passes them to the
 * private constructor. A binding either exists with every field non-null or is never created,
 * since bind throws on the first id it cannot find. All fields are final, so a freshly inflated
 * tree needs a new bind call.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrinor.bluetvplus.R;
import com.belrinor.bluetvplus.activities.LogoView;
import com.belrinor.bluetvplus.activities.QRCodeView;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnEntrar;

  @NonNull
  public final Button btnTesteAutomatico;

  @NonNull
  public final LinearLayout cardview;

  @NonNull
  public final EditText edtPass;

  @NonNull
  public final EditText edtUser;

  @NonNull
  public final LogoView imageSlclogo;

  /**
   * Declared as ImageView, so the view under this id must be an ImageView or a subclass of it. A
   * ProgressBar widget, which does not extend ImageView, would make bind throw ClassCastException.
   */
  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final QRCodeView sideImage;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final TextView txtDeviceId;

  @NonNull
  public final TextView txtTesteServidor;

  @NonNull
  public final TextView txtTesteServidorZap;

  /**
   * Private, so only bind, after its null checks, creates instances.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnEntrar,
      @NonNull Button btnTesteAutomatico, @NonNull LinearLayout cardview, @NonNull EditText edtPass,
      @NonNull EditText edtUser, @NonNull LogoView imageSlclogo, @NonNull ImageView progressBar,
      @NonNull QRCodeView sideImage, @NonNull TextView statusMessage, @NonNull TextView txtDeviceId,
      @NonNull TextView txtTesteServidor, @NonNull TextView txtTesteServidorZap) {
    this.rootView = rootView;
    this.btnEntrar = btnEntrar;
    this.btnTesteAutomatico = btnTesteAutomatico;
    this.cardview = cardview;
    this.edtPass = edtPass;
    this.edtUser = edtUser;
    this.imageSlclogo = imageSlclogo;
    this.progressBar = progressBar;
    this.sideImage = sideImage;
    this.statusMessage = statusMessage;
    this.txtDeviceId = txtDeviceId;
    this.txtTesteServidor = txtTesteServidor;
    this.txtTesteServidorZap = txtTesteServidorZap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout_ attributes on the root are not applied, and the root stays
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because true would return the parent rather than the layout root
    // that bind must receive.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first view that is missing.
    int id;
    missingId: {
      // Example: if the layout lacks edtUser, the first four lookups succeed and the fifth fails.
      // The exception then names com.belrinor.bluetvplus:id/edtUser, and the later ids are not
      // checked.
      id = R.id.btnEntrar;
      Button btnEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnEntrar == null) {
        break missingId;
      }

      id = R.id.btnTesteAutomatico;
      Button btnTesteAutomatico = ViewBindings.findChildViewById(rootView, id);
      if (btnTesteAutomatico == null) {
        break missingId;
      }

      id = R.id.cardview;
      LinearLayout cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.edtPass;
      EditText edtPass = ViewBindings.findChildViewById(rootView, id);
      if (edtPass == null) {
        break missingId;
      }

      id = R.id.edtUser;
      EditText edtUser = ViewBindings.findChildViewById(rootView, id);
      if (edtUser == null) {
        break missingId;
      }

      // The id is image_slclogo while the field is imageSlclogo, so searching the layout for the
      // field name finds nothing.
      id = R.id.image_slclogo;
      LogoView imageSlclogo = ViewBindings.findChildViewById(rootView, id);
      if (imageSlclogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sideImage;
      QRCodeView sideImage = ViewBindings.findChildViewById(rootView, id);
      if (sideImage == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.txtDeviceId;
      TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceId == null) {
        break missingId;
      }

      id = R.id.txtTesteServidor;
      TextView txtTesteServidor = ViewBindings.findChildViewById(rootView, id);
      if (txtTesteServidor == null) {
        break missingId;
      }

      id = R.id.txtTesteServidorZap;
      TextView txtTesteServidorZap = ViewBindings.findChildViewById(rootView, id);
      if (txtTesteServidorZap == null) {
        break missingId;
      }

      // Throws ClassCastException if the tree's root is not a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, btnEntrar, btnTesteAutomatico,
          cardview, edtPass, edtUser, imageSlclogo, progressBar, sideImage, statusMessage,
          txtDeviceId, txtTesteServidor, txtTesteServidorZap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not a null field, when a required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
