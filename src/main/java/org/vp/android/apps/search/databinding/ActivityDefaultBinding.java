/*
 * Holds typed references to the views of the activity_default layout, whose root RelativeLayout is
 * also exposed as container. A caller either inflates the layout through inflate or wraps an
 * existing view through bind. bind looks up the required logo child and throws, naming the missing
 * ID, if it is absent.
 */
package org.vp.android.apps.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.vp.android.apps.search.R;

/**
 * A view binding class for the layout file R.layout.activity_default.
 */
@SuppressWarnings("unused")
public final class ActivityDefaultBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout container;

  public final ImageView logo;

  private ActivityDefaultBinding(RelativeLayout rootView,
      RelativeLayout container, ImageView logo) {
    this.rootView = rootView;
    this.container = container;
    this.logo = logo;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityDefaultBinding inflate(LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root view is detached.
    return inflate(inflater, null, false);
  }

  public static ActivityDefaultBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself; adding it by hand
    // afterwards keeps the binding pointing at that root, not at the parent. Passing true with a
    // null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDefaultBinding bind(View rootView) {
    // container is the root itself, cast once; a root that is not a RelativeLayout throws
    // ClassCastException here.
    RelativeLayout container = (RelativeLayout) rootView;

    int id;
    // The labeled block lets each failed lookup break out with id still holding the ID that
    // failed, so the message below names exactly that view.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new ActivityDefaultBinding((RelativeLayout) rootView, container, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
