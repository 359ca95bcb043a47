/*
 * Binds the item_game_channel_card layout, a CardView root holding an ImageView and a TextView.
 * inflate hands the inflated root to bind. bind uses the root itself as cardChannel and looks up
 * only the logo and the name by id, throwing a NullPointerException named after the first one
 * missing. cardChannel and getRoot refer to the same view.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrinor.bluetvplus.R;

public final class ItemGameChannelCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * The root view itself, cast in bind rather than found by id, so it is never reported missing.
     */
    @NonNull
    public final CardView cardChannel;

    @NonNull
    public final ImageView ivChannelLogo;

    @NonNull
    public final TextView tvChannelName;

    private ItemGameChannelCardBinding(@NonNull CardView rootView, @NonNull CardView cardChannel,
            @NonNull ImageView ivChannelLogo, @NonNull TextView tvChannelName) {
        this.rootView = rootView;
        this.cardChannel = cardChannel;
        this.ivChannelLogo = ivChannelLogo;
        this.tvChannelName = tvChannelName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameChannelCardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the caller receives a detached card.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameChannelCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the card itself; this keeps the cast to
        // CardView in bind valid even when a parent is given.
        View root = inflater.inflate(R.layout.item_game_channel_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameChannelCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // This cast runs before the lookups, so a root of another type throws a
            // ClassCastException before any id check.
            CardView cardChannel = (CardView) rootView;

            // Logo is checked before name; if both are missing, the message names only
            // ivChannelLogo.
            id = R.id.ivChannelLogo;
            ImageView ivChannelLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivChannelLogo == null) {
                break missingId;
            }

            id = R.id.tvChannelName;
            TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }

            return new ItemGameChannelCardBinding((CardView) rootView, cardChannel, ivChannelLogo,
                    tvChannelName);
        }
        // Builds the message from the id left by the break, e.g. R.id.tvChannelName when only the
        // name view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
