/*
 * Binds the item_serie_search layout, a ConstraintLayout root holding a poster ImageView and a
 * title TextView. Both inflate overloads delegate to bind. bind checks ivPoster and then tvTitle
 * and throws a NullPointerException naming the first one it cannot find.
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

public final class ItemSerieSearchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivPoster;

    @NonNull
    public final TextView tvTitle;

    private ItemSerieSearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPoster,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivPoster = ivPoster;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSerieSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the inflated root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSerieSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeping attachToRoot false makes inflate return the item root for bind; a true
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_serie_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSerieSearchBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // The id is set before each search, so after a break it names the view that failed;
            // with ivPoster missing, the message names ivPoster.
            id = R.id.ivPoster;
            ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
            if (ivPoster == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast to ConstraintLayout fails with a ClassCastException if the layout root has
            // another type.
            return new ItemSerieSearchBinding((ConstraintLayout) rootView, ivPoster, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
