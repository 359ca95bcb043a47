/*
 * Binds the item_sport_event layout: a MaterialCardView root holding two ImageViews and seven
 * TextViews. inflate passes the inflated root to bind. bind uses the root itself as cardEvent and
 * looks up the nine children by id in a fixed order, stopping at the first one absent and throwing
 * a NullPointerException with that id's resource name. On success, every view is kept in a final
 * field, so later code sets the card's content without searching again.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belrinor.bluetvplus.R;

public final class ItemSportEventBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Same object as rootView; it comes from a cast in bind, not from a lookup, so it is never
     * reported missing.
     */
    @NonNull
    public final MaterialCardView cardEvent;

    @NonNull
    public final ImageView ivAwayTeam;

    @NonNull
    public final ImageView ivHomeTeam;

    @NonNull
    public final TextView tvAwayTeam;

    @NonNull
    public final TextView tvChannels;

    @NonNull
    public final TextView tvHomeTeam;

    @NonNull
    public final TextView tvLeague;

    @NonNull
    public final TextView tvMatchScore;

    @NonNull
    public final TextView tvMatchTime;

    @NonNull
    public final TextView tvStatusBadge;

    private ItemSportEventBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardEvent, @NonNull ImageView ivAwayTeam,
            @NonNull ImageView ivHomeTeam, @NonNull TextView tvAwayTeam, @NonNull TextView tvChannels,
            @NonNull TextView tvHomeTeam, @NonNull TextView tvLeague, @NonNull TextView tvMatchScore,
            @NonNull TextView tvMatchTime, @NonNull TextView tvStatusBadge) {
        this.rootView = rootView;
        this.cardEvent = cardEvent;
        this.ivAwayTeam = ivAwayTeam;
        this.ivHomeTeam = ivHomeTeam;
        this.tvAwayTeam = tvAwayTeam;
        this.tvChannels = tvChannels;
        this.tvHomeTeam = tvHomeTeam;
        this.tvLeague = tvLeague;
        this.tvMatchScore = tvMatchScore;
        this.tvMatchTime = tvMatchTime;
        this.tvStatusBadge = tvStatusBadge;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSportEventBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attachment, so the card is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSportEventBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the card itself rather than parent, which keeps
        // the MaterialCardView cast in bind valid; attaching then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_sport_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSportEventBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of the wrong type throws a
            // ClassCastException before any missing child could be reported.
            MaterialCardView cardEvent = (MaterialCardView) rootView;

            // Order of checks: ivAwayTeam, ivHomeTeam, tvAwayTeam, tvChannels, tvHomeTeam,
            // tvLeague, tvMatchScore, tvMatchTime, tvStatusBadge. For example, if tvLeague and
            // tvStatusBadge are both absent, the first five lookups succeed, id is then set to
            // R.id.tvLeague, the break fires, and only tvLeague appears in the message.
            id = R.id.ivAwayTeam;
            ImageView ivAwayTeam = ViewBindings.findChildViewById(rootView, id);
            if (ivAwayTeam == null) {
                break missingId;
            }

            id = R.id.ivHomeTeam;
            ImageView ivHomeTeam = ViewBindings.findChildViewById(rootView, id);
            if (ivHomeTeam == null) {
                break missingId;
            }

            id = R.id.tvAwayTeam;
            TextView tvAwayTeam = ViewBindings.findChildViewById(rootView, id);
            if (tvAwayTeam == null) {
                break missingId;
            }

            id = R.id.tvChannels;
            TextView tvChannels = ViewBindings.findChildViewById(rootView, id);
            if (tvChannels == null) {
                break missingId;
            }

            id = R.id.tvHomeTeam;
            TextView tvHomeTeam = ViewBindings.findChildViewById(rootView, id);
            if (tvHomeTeam == null) {
                break missingId;
            }

            id = R.id.tvLeague;
            TextView tvLeague = ViewBindings.findChildViewById(rootView, id);
            if (tvLeague == null) {
                break missingId;
            }

            id = R.id.tvMatchScore;
            TextView tvMatchScore = ViewBindings.findChildViewById(rootView, id);
            if (tvMatchScore == null) {
                break missingId;
            }

            id = R.id.tvMatchTime;
            TextView tvMatchTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMatchTime == null) {
                break missingId;
            }

            id = R.id.tvStatusBadge;
            TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusBadge == null) {
                break missingId;
            }

            // Reached only after all nine lookups found a view; the root is passed both as the
            // root and as cardEvent.
            return new ItemSportEventBinding((MaterialCardView) rootView, cardEvent, ivAwayTeam,
                    ivHomeTeam, tvAwayTeam, tvChannels, tvHomeTeam, tvLeague, tvMatchScore, tvMatchTime,
                    tvStatusBadge);
        }
        // Resolves the id left by the break to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
