/*
 * Binds the item_temporada layout, a ConstraintLayout root with one TextView, txtTemporada. Both
 * inflate overloads pass the inflated root to bind, which throws a NullPointerException naming
 * txtTemporada if that view cannot be found.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrinor.bluetvplus.R;

public final class ItemTemporadaBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView txtTemporada;

    private ItemTemporadaBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView txtTemporada) {
        this.rootView = rootView;
        this.txtTemporada = txtTemporada;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTemporadaBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTemporadaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the item root rather than parent;
        // attaching on request requires a non-null parent.
        View root = inflater.inflate(R.layout.item_temporada, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTemporadaBinding bind(@NonNull View rootView) {
        // A single required child needs no labeled block; a miss is reported immediately with its
        // resource name.
        int id = R.id.txtTemporada;
        TextView txtTemporada = ViewBindings.findChildViewById(rootView, id);
        if (txtTemporada == null) {
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the layout root to be a ConstraintLayout, or a ClassCastException is
        // thrown.
        return new ItemTemporadaBinding((ConstraintLayout) rootView, txtTemporada);
    }
}
