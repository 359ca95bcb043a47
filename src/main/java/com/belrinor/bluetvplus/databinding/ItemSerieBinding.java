/*
 * Binds the item_serie layout, a ConstraintLayout root with a cover ImageView and a name TextView,
 * to typed fields. The inflate overloads inflate the layout and always finish in bind. bind looks
 * up the cover first, then the name, and throws a NullPointerException with the resource name of
 * the first one missing.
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

public final class ItemSerieBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgSerieCover;

    @NonNull
    public final TextView txtSerieName;

    private ItemSerieBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgSerieCover,
            @NonNull TextView txtSerieName) {
        this.rootView = rootView;
        this.imgSerieCover = imgSerieCover;
        this.txtSerieName = txtSerieName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSerieBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attachment, leaving the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSerieBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so bind receives the ConstraintLayout root, not parent; attaching
        // afterwards requires parent to be non-null.
        View root = inflater.inflate(R.layout.item_serie, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSerieBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // If the cover is missing, the break happens here and the name view is never looked
            // up, so only imgSerieCover is reported.
            id = R.id.imgSerieCover;
            ImageView imgSerieCover = ViewBindings.findChildViewById(rootView, id);
            if (imgSerieCover == null) {
                break missingId;
            }

            id = R.id.txtSerieName;
            TextView txtSerieName = ViewBindings.findChildViewById(rootView, id);
            if (txtSerieName == null) {
                break missingId;
            }

            // Both lookups succeeded; the root must still be a ConstraintLayout for the cast.
            return new ItemSerieBinding((ConstraintLayout) rootView, imgSerieCover, txtSerieName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
