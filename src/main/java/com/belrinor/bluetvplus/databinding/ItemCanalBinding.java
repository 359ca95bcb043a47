/*
 * Holds typed references to the views of the item_canal layout: a LinearLayout root with two
 * ImageViews and two TextViews. Callers either inflate the layout through one of the inflate
 * overloads or pass an already inflated view to bind, and both paths end in bind. bind looks up
 * each child by id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. Otherwise it stores the views in final fields, so later code reads them without
 * further lookups.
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

public final class ItemCanalBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot; it is the same view that was passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgFav;

    @NonNull
    public final ImageView imgLogoCanal;

    @NonNull
    public final TextView txtCategoriaCanal;

    @NonNull
    public final TextView txtNomeCanalItem;

    private ItemCanalBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFav,
            @NonNull ImageView imgLogoCanal, @NonNull TextView txtCategoriaCanal,
            @NonNull TextView txtNomeCanalItem) {
        this.rootView = rootView;
        this.imgFav = imgFav;
        this.imgLogoCanal = imgLogoCanal;
        this.txtCategoriaCanal = txtCategoriaCanal;
        this.txtNomeCanalItem = txtNomeCanalItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attachment, so the returned root is left detached and gets no
        // layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the item's own root rather than the
        // parent, which is what bind expects; parent is still passed so its layout params are
        // applied to the root.
        View root = inflater.inflate(R.layout.item_canal, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCanalBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // The lookups run imgFav, imgLogoCanal, txtCategoriaCanal, txtNomeCanalItem, so if
            // imgFav and txtNomeCanalItem are both missing, the message names only imgFav.
            id = R.id.imgFav;
            ImageView imgFav = ViewBindings.findChildViewById(rootView, id);
            if (imgFav == null) {
                break missingId;
            }

            id = R.id.imgLogoCanal;
            ImageView imgLogoCanal = ViewBindings.findChildViewById(rootView, id);
            if (imgLogoCanal == null) {
                break missingId;
            }

            id = R.id.txtCategoriaCanal;
            TextView txtCategoriaCanal = ViewBindings.findChildViewById(rootView, id);
            if (txtCategoriaCanal == null) {
                break missingId;
            }

            id = R.id.txtNomeCanalItem;
            TextView txtNomeCanalItem = ViewBindings.findChildViewById(rootView, id);
            if (txtNomeCanalItem == null) {
                break missingId;
            }

            // Reached only when all four lookups found a view; the cast requires the root itself
            // to be a LinearLayout, or a ClassCastException is thrown here.
            return new ItemCanalBinding((LinearLayout) rootView, imgFav, imgLogoCanal,
                    txtCategoriaCanal, txtNomeCanalItem);
        }
        // getResourceName turns the numeric id left by the break into its full package:type/entry
        // name, so the message shows which entry is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
