/*
 * Binds the item_channel_selection layout, whose root is a MaterialCardView holding two TextViews.
 * inflate passes the inflated root to bind. bind treats the root itself as cardChannel and looks
 * up only the two text views, throwing a NullPointerException with the resource name of the first
 * one missing. getRoot and cardChannel therefore return the same object.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belrinor.bluetvplus.R;

public final class ItemChannelSelectionBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Same object as rootView; it is never searched for by id, so it can never be the view
     * reported as missing.
     */
    @NonNull
    public final MaterialCardView cardChannel;

    @NonNull
    public final TextView tvChannelCategory;

    @NonNull
    public final TextView tvChannelName;

    private ItemChannelSelectionBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardChannel, @NonNull TextView tvChannelCategory,
            @NonNull TextView tvChannelName) {
        this.rootView = rootView;
        this.cardChannel = cardChannel;
        this.tvChannelCategory = tvChannelCategory;
        this.tvChannelName = tvChannelName;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with no attachment gives a detached card with no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the card rather than parent, so
        // the cast in bind holds; attaching then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_channel_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelSelectionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // The cast happens before any lookup, so a root that is not a MaterialCardView fails
            // with a ClassCastException even when both text views exist.
            MaterialCardView cardChannel = (MaterialCardView) rootView;

            // Lookups run category first, then name; if both are missing, only tvChannelCategory
            // is named in the exception.
            id = R.id.tvChannelCategory;
            TextView tvChannelCategory = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelCategory == null) {
                break missingId;
            }

            id = R.id.tvChannelName;
            TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }

            // Passes the root twice, once as the root and once as cardChannel.
            return new ItemChannelSelectionBinding((MaterialCardView) rootView, cardChannel,
                    tvChannelCategory, tvChannelName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
