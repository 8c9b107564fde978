/*
 * Shows the two codes of the first stored UserBean, read through LitePal, and lets the user copy
 * either one. Each copy icon passes the text currently shown in its matching TextView to
 * Utils.copy, so the copied value is whatever init placed there.
 */
package com.example.liudaoxinkang.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.liudaoxinkang.R;
import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.utils.CustomToolbarHelper;
import com.example.liudaoxinkang.utils.Utils;

import butterknife.BindView;
import butterknife.OnClick;

import org.litepal.LitePal;

/**
 * 邀请分享
 */
public class InvitationShareActivity extends BaseTitleActivity {
    @BindView(R.id.share_tv)
    TextView shareTv;
    @BindView(R.id.invitation_tv)
    TextView invitationTv;

    @Override
    protected void initToolbar(Toolbar toolbar) {
        //初始化ToolBar自定义类
        helper = new CustomToolbarHelper(this,toolbar);
        helper.showToolBarLeftBack();
        helper.showToolBarTitle("邀请分享");
    }

    @Override
    protected void init() {
        UserBean userBean = LitePal.findFirst(UserBean.class);
        // The look code goes to the share text and the invite code to the invitation text.
        shareTv.setText(userBean.getLook_code());
        invitationTv.setText(userBean.getInvite_code());
    }

    @Override
    protected int requestLayout() {
        return R.layout.activity_invitation_share;
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @OnClick({R.id.share_copy_iv, R.id.invitation_iv})
    public void onViewClicked(View view) {
        // Each icon copies the text of its paired field rather than reading the database again.
        switch (view.getId()) {
            case R.id.share_copy_iv:
                Utils.copy(this,shareTv.getText().toString());
                break;
            case R.id.invitation_iv:
                Utils.copy(this,invitationTv.getText().toString());
                break;
        }
    }
}
