/*
 * Holds typed references to the views of the fragment_my_account layout: a login button and label,
 * a RecyclerView, and two included sub-layouts wrapped in their own binding classes. inflate
 * builds the view tree and then passes it to bind. bind finds each required child in a fixed order
 * and stops at the first one missing, throwing with that view's resource name.
 */
package org.vp.android.apps.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.vp.android.apps.search.R;

/**
 * A view binding class for the layout file R.layout.fragment_my_account.
 */
@SuppressWarnings("unused")
public final class FragmentMyAccountBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button btnLoginSignUp;

  public final ProgressBarBinding fragmentProgressBar;

  public final RecyclerView recyclerView;

  public final ToolbarMyAccountBinding toolbar;

  public final TextView tvLoginSignUp;

  private FragmentMyAccountBinding(RelativeLayout rootView,
      Button btnLoginSignUp, ProgressBarBinding fragmentProgressBar,
      RecyclerView recyclerView, ToolbarMyAccountBinding toolbar,
      TextView tvLoginSignUp) {
    this.rootView = rootView;
    this.btnLoginSignUp = btnLoginSignUp;
    this.fragmentProgressBar = fragmentProgressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvLoginSignUp = tvLoginSignUp;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentMyAccountBinding inflate(LayoutInflater inflater) {
    // With no parent given, the inflated root stays detached from any ViewGroup.
    return inflate(inflater, null, false);
  }

  public static FragmentMyAccountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so inflate returns the layout root; adding it to the
    // parent by hand afterwards keeps bind working on that root.
    View root = inflater.inflate(R.layout.fragment_my_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMyAccountBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run button, progress bar, list, toolbar, label; if several are missing, only the
      // first one in this order is reported.
      id = R.id.btnLoginSignUp;
      Button btnLoginSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginSignUp == null) {
        break missingId;
      }

      id = R.id.fragment_progress_bar;
      // The included progress-bar layout is first found as a plain View and then wrapped by its
      // own binding, whose bind may throw for children missing inside it.
      View fragmentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProgressBar == null) {
        break missingId;
      }
      ProgressBarBinding binding_fragmentProgressBar = ProgressBarBinding.bind(fragmentProgressBar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is handled the same way: found as a View, then wrapped in its own binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarMyAccountBinding binding_toolbar = ToolbarMyAccountBinding.bind(toolbar);

      id = R.id.tvLoginSignUp;
      TextView tvLoginSignUp = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginSignUp == null) {
        break missingId;
      }

      // Building the binding only after every lookup succeeds means a binding never holds a null
      // view.
      return new FragmentMyAccountBinding((RelativeLayout) rootView, btnLoginSignUp,
          binding_fragmentProgressBar, recyclerView, binding_toolbar, tvLoginSignUp);
    }
    // getResourceName turns the failed numeric ID into its resource name for the message; the
    // exception is thrown instead of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
