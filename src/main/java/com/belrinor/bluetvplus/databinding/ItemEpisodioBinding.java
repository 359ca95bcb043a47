/*
 * Binds the item_episodio layout, a ConstraintLayout root with one ImageView and two TextViews, to
 * typed fields. inflate produces the root view and always delegates to bind. bind searches the
 * root for each child id in turn, stops at the first miss and throws a NullPointerException
 * carrying that id's resource name. When every child is found, the views are kept in final fields
 * for the binding's lifetime.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrinor.bluetvplus.R;

public final class ItemEpisodioBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgEpisodioCover;

    @NonNull
    public final TextView txtEpisodioPlot;

    @NonNull
    public final TextView txtEpisodioTitle;

    private ItemEpisodioBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imgEpisodioCover, @NonNull TextView txtEpisodioPlot,
            @NonNull TextView txtEpisodioTitle) {
        this.rootView = rootView;
        this.imgEpisodioCover = imgEpisodioCover;
        this.txtEpisodioPlot = txtEpisodioPlot;
        this.txtEpisodioTitle = txtEpisodioTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the ConstraintLayout root, not parent;
        // parent only supplies layout params here.
        View root = inflater.inflate(R.layout.item_episodio, parent, false);
        // Attaching requires a non-null parent; with attachToParent true and a null parent,
        // addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEpisodioBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // Lookup order is cover image, plot, title; for example, with the cover found and the
            // plot missing, the break leaves id at R.id.txtEpisodioPlot and the title is never
            // looked up.
            id = R.id.imgEpisodioCover;
            ImageView imgEpisodioCover = ViewBindings.findChildViewById(rootView, id);
            if (imgEpisodioCover == null) {
                break missingId;
            }

            id = R.id.txtEpisodioPlot;
            TextView txtEpisodioPlot = ViewBindings.findChildViewById(rootView, id);
            if (txtEpisodioPlot == null) {
                break missingId;
            }

            id = R.id.txtEpisodioTitle;
            TextView txtEpisodioTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtEpisodioTitle == null) {
                break missingId;
            }

            // All three children were found; the cast still requires the root to be a
            // ConstraintLayout.
            return new ItemEpisodioBinding((ConstraintLayout) rootView, imgEpisodioCover,
                    txtEpisodioPlot, txtEpisodioTitle);
        }
        // The id still set when the block was left is the one turned into a readable name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
