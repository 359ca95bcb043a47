/*
 * Binds the item_categoria layout, a LinearLayout root holding one ImageView and one TextView, to
 * typed fields. Both inflate overloads inflate the layout and hand its root to bind. bind finds
 * the two children by id, icCategoria first, and throws a NullPointerException naming the first
 * one missing.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrinor.bluetvplus.R;

public final class ItemCategoriaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icCategoria;

    @NonNull
    public final TextView txtCategoria;

    private ItemCategoriaBinding(@NonNull LinearLayout rootView, @NonNull ImageView icCategoria,
            @NonNull TextView txtCategoria) {
        this.rootView = rootView;
        this.icCategoria = icCategoria;
        this.txtCategoria = txtCategoria;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the caller gets a detached root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the item root rather than parent; any
        // attachment happens on the next lines and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_categoria, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCategoriaBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // If icCategoria is present but txtCategoria is not, the break leaves id at
            // R.id.txtCategoria and the message names that entry.
            id = R.id.icCategoria;
            ImageView icCategoria = ViewBindings.findChildViewById(rootView, id);
            if (icCategoria == null) {
                break missingId;
            }

            id = R.id.txtCategoria;
            TextView txtCategoria = ViewBindings.findChildViewById(rootView, id);
            if (txtCategoria == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root type throws a
            // ClassCastException here, after both lookups succeeded.
            return new ItemCategoriaBinding((LinearLayout) rootView, icCategoria, txtCategoria);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
