/*
 * Binds InvitationShareActivity's two code TextViews by id and attaches debouncing click listeners
 * to the two copy icons, which forward to onViewClicked. The activity does not store the icons, so
 * this class keeps them itself so that unbind can remove their listeners.
 */
package com.example.liudaoxinkang.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.liudaoxinkang.R;

public class InvitationShareActivity_ViewBinding implements Unbinder {
  private InvitationShareActivity target;

  /**
   * Kept only for unbind, since the activity has no field for this icon.
   */
  private View shareCopyIvView;

  private View invitationIvView;

  @UiThread
  public InvitationShareActivity_ViewBinding(InvitationShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationShareActivity_ViewBinding(final InvitationShareActivity target, View source) {
    this.target = target;

    View view;
    target.shareTv = Utils.findRequiredViewAsType(source, R.id.share_tv, "field 'shareTv'", TextView.class);
    target.invitationTv = Utils.findRequiredViewAsType(source, R.id.invitation_tv, "field 'invitationTv'", TextView.class);
    // The description names only the method because this view has no matching field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.share_copy_iv, "method 'onViewClicked'");
    shareCopyIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invitation_iv, "method 'onViewClicked'");
    invitationIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationShareActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareTv = null;
    target.invitationTv = null;

    shareCopyIvView.setOnClickListener(null);
    shareCopyIvView = null;
    invitationIvView.setOnClickListener(null);
    invitationIvView = null;
  }
}
