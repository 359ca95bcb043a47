/*
 * Gives typed access to the views of the activity_game_channels layout, whose root is a
 * LinearLayout containing a Toolbar, a MaterialButton, a RecyclerView and nine TextViews. inflate
 * builds the view tree and passes its root to bind. bind looks up each child by id in a fixed
 * sequence and either returns a binding whose fields are all non-null or throws, naming the first
 * absent view. Callers may also hand bind a tree they inflated themselves. Fields are final and
 * set only by the private constructor, so a binding stays tied to the tree it was built from.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belrinor.bluetvplus.R;

public final class ActivityGameChannelsBinding implements ViewBinding {
  /**
   * Top view returned by getRoot; the cast in bind requires a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final RecyclerView recyclerCanais;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAwayTeam;

  @NonNull
  public final TextView tvCompetition;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvHomeTeam;

  @NonNull
  public final TextView tvNoChannels;

  @NonNull
  public final TextView tvScoreAway;

  @NonNull
  public final TextView tvScoreHome;

  @NonNull
  public final TextView tvScoreSeparator;

  @NonNull
  public final TextView tvStatusBadge;

  /**
   * Reached only from bind, after all twelve lookups have succeeded.
   */
  private ActivityGameChannelsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull RecyclerView recyclerCanais,
      @NonNull Toolbar toolbar, @NonNull TextView tvAwayTeam, @NonNull TextView tvCompetition,
      @NonNull TextView tvDateTime, @NonNull TextView tvHomeTeam, @NonNull TextView tvNoChannels,
      @NonNull TextView tvScoreAway, @NonNull TextView tvScoreHome,
      @NonNull TextView tvScoreSeparator, @NonNull TextView tvStatusBadge) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.recyclerCanais = recyclerCanais;
    this.toolbar = toolbar;
    this.tvAwayTeam = tvAwayTeam;
    this.tvCompetition = tvCompetition;
    this.tvDateTime = tvDateTime;
    this.tvHomeTeam = tvHomeTeam;
    this.tvNoChannels = tvNoChannels;
    this.tvScoreAway = tvScoreAway;
    this.tvScoreHome = tvScoreHome;
    this.tvScoreSeparator = tvScoreSeparator;
    this.tvStatusBadge = tvStatusBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root's layout_ attributes are not resolved and
    // the root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root that bind
    // expects. Passing true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_game_channels, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameChannelsBinding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first view that is missing.
    int id;
    missingId: {
      // Example: in a layout lacking tvHomeTeam, the first six lookups (btnBack through
      // tvDateTime) succeed and the seventh fails. The exception then names
      // com.belrinor.bluetvplus:id/tvHomeTeam, and the remaining five ids are never checked.
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.recyclerCanais;
      RecyclerView recyclerCanais = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCanais == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx.appcompat Toolbar, so a platform android.widget.Toolbar under this id
      // fails the assignment with ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAwayTeam;
      TextView tvAwayTeam = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayTeam == null) {
        break missingId;
      }

      id = R.id.tvCompetition;
      TextView tvCompetition = ViewBindings.findChildViewById(rootView, id);
      if (tvCompetition == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tvHomeTeam;
      TextView tvHomeTeam = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTeam == null) {
        break missingId;
      }

      id = R.id.tvNoChannels;
      TextView tvNoChannels = ViewBindings.findChildViewById(rootView, id);
      if (tvNoChannels == null) {
        break missingId;
      }

      id = R.id.tvScoreAway;
      TextView tvScoreAway = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreAway == null) {
        break missingId;
      }

      id = R.id.tvScoreHome;
      TextView tvScoreHome = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreHome == null) {
        break missingId;
      }

      id = R.id.tvScoreSeparator;
      TextView tvScoreSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreSeparator == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      // Throws ClassCastException when the supplied root is not a LinearLayout.
      return new ActivityGameChannelsBinding((LinearLayout) rootView, btnBack, recyclerCanais,
          toolbar, tvAwayTeam, tvCompetition, tvDateTime, tvHomeTeam, tvNoChannels, tvScoreAway,
          tvScoreHome, tvScoreSeparator, tvStatusBadge);
    }
    // getResourceName yields the package:type/entry form. The failure surfaces as
    // NullPointerException, so callers that handle it must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
