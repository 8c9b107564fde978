/*
 * Account screen that shows the stored user's avatar, mobile number and key, and lets the user
 * replace the avatar. init loads the first UserBean from LitePal and asks the presenter for an
 * upload token. Tapping the avatar opens a single-image picker, and the first picked path is
 * uploaded. After the upload succeeds, editUser reads the profile back through this view's
 * getters. When the edit succeeds, the avatar is shown and its path is saved locally.
 */
package com.example.liudaoxinkang.view.activity

import android.content.Intent
import android.support.v7.widget.Toolbar
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.example.liudaoxinkang.R
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.PersonalMsgContract
import com.example.liudaoxinkang.presenter.PersonalMsgPresenter
import com.example.liudaoxinkang.utils.CustomToolbarHelper
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import kotlinx.android.synthetic.main.activity_account_msg.*
import org.litepal.LitePal

class AccountMsgActivity : BaseTitleActivity<PersonalMsgContract.Presenter>(), PersonalMsgContract.View {
    /**
     * These getters give the presenter the stored profile fields. They read userBean, so they need
     * init to have run first.
     */
    override fun name(): String {
        return userBean.name
    }


    override fun birthday(): String {
        return userBean.birthday
    }

    override fun gender(): Int {
        return userBean.gender
    }

    override fun height(): String {
        return userBean.height
    }

    override fun weight(): String {
       return userBean.body_weight
    }

    /**
     * Returns the uploaded remote path, not the local file path kept in headPath.
     */
    override fun avatarUrl(): String {
        return qnHeadPath
    }

    override fun email(): String {
        return userBean.email
    }

    private var headPath = ""
    private var qnHeadPath = ""

    /**
     * Both paths are stored before editUser runs, because avatarUrl must already return the new
     * remote path.
     */
    override fun upLoadImgSuccess(path: String, qnPath: String) {
        this.qnHeadPath = qnPath
        headPath = path
        presenter.editUser()
    }

    /**
     * The local file path, not the remote one, is what gets shown and written to the database.
     */
    override fun editSucceed() {

        Glide.with(this).load(headPath).into(icon_iv)
        userBean.avatar_url = headPath
        userBean.save()
    }

    override fun showLoading() {
        showDialog("")
    }

    override fun highLoading() {
        dialogDismiss()
    }

    override fun onMsg(message: String?) {
        ToastUtils.showShort(message)
    }

    override fun initToolbar(toolbar: Toolbar) {
        helper = CustomToolbarHelper(this,toolbar)
        helper.showToolBarLeftBack()
        helper.showToolBarTitle("账号信息")
    }

    override fun initPresenter(): PersonalMsgContract.Presenter {
        presenter = PersonalMsgPresenter(this)
        return presenter
    }

    private lateinit var userBean: UserBean

    override fun init() {
        // Reads the first stored user row, which this screen treats as the signed-in account.
        userBean = LitePal.findFirst(UserBean::class.java)

        Glide.with(this).load(userBean.avatar_url).into(icon_iv)
        mobile_tv.text = userBean.mobile
        key_tv.text = userBean.secret_key

        icon_iv.setOnClickListener {
            val intent = Intent(this, ImageGridActivity::class.java)
            val imagePicker = ImagePicker.getInstance()
            // Single-selection mode, since only one avatar is used.
            imagePicker.isMultiMode = false
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1)

        }

        presenter.getQnToken()


    }

    override fun onActivityResult(requestCode: Int,resultCode: Int,data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, so nothing is uploaded.
        if (data != null && requestCode == 1) {
            val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            if (images.size > 0) {  //上传所选图片
                // Only the first selected image is uploaded.
                images.let { presenter.upLoadImg(it[0].path) }
            }
        }
    }



    override fun requestLayout(): Int = R.layout.activity_account_msg


}
