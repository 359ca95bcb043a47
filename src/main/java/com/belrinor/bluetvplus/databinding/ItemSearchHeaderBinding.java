/*
 * Binds the item_search_header layout, a LinearLayout root with a single TextView, tvHeader. Both
 * inflate overloads pass the inflated root to bind, which throws a NullPointerException naming
 * tvHeader if it is absent.
 */
package com.belrinor.bluetvplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrinor.bluetvplus.R;

public final class ItemSearchHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvHeader;

    private ItemSearchHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHeader) {
        this.rootView = rootView;
        this.tvHeader = tvHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the header root rather than parent because attachToRoot is false; attaching is
        // done by hand and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_search_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchHeaderBinding bind(@NonNull View rootView) {
        // With only one child, a direct check and throw replaces the labeled block used when
        // several children are looked up.
        int id = R.id.tvHeader;
        TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
        if (tvHeader == null) {
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the root to be a LinearLayout, or a ClassCastException is thrown.
        return new ItemSearchHeaderBinding((LinearLayout) rootView, tvHeader);
    }
}
