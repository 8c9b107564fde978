/*
 * Edits the user's profile and uploads an avatar image to Qiniu storage. Profile fields are read
 * from the view into a map and sent through PersonalMsgModel, with loading shown once the request
 * subscribes. Uploads use the Qiniu token that getQnToken stores in SpHelper, so a token must have
 * been saved before upLoadImg runs. A failed upload requests a fresh token for the next try.
 */
package com.example.liudaoxinkang.presenter

import android.util.Log
import com.example.liudaoxinkang.App
import com.example.liudaoxinkang.contract.PersonalMsgContract
import com.example.liudaoxinkang.model.PersonalMsgModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper
import com.example.liudaoxinkang.utils.Utils
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class PersonalMsgPresenter(view: PersonalMsgContract.View) : BasePresenter<PersonalMsgContract.View>(view), PersonalMsgContract.Presenter {

    private val model = PersonalMsgModel()


    private lateinit var map :HashMap<String,String>

    override fun editUser() {

        // The map is rebuilt on every call, so fields from an earlier edit never linger; gender is
        // sent as its string form.
        map = HashMap()

        map["name"] =view.name()
        map["birthday"] =view.birthday()
        map["gender"] =view.gender().toString()
        map["height"] =view.height()
        map["body_weight"] =view.weight()
        map["avatar_url"] =view.avatarUrl()
        map["email"] =view.email()

        model.editUser(map, object : Observer<Any>() {
            override fun OnSuccess(t: Any?, message: String?) {
                view.editSucceed()
            }

            override fun OnCompleted() {
                view.highLoading()
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                view.highLoading()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
            }

            override fun OnDisposable(d: Disposable) {
                register(d)
                view.showLoading()
            }
        })

    }

    override fun getQnToken() {
        model.getQnToken(object :Observer<String>(){
            override fun OnSuccess(t: String?, message: String?) {
                // Only the token is persisted, and a failure leaves the previously stored token in
                // place.
                SpHelper.save_qn_token(t)
            }

            override fun OnCompleted() {

            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {

            }

            override fun OnDisposable(d: Disposable) {
                register(d)
            }

            override fun OnFailMessage(message: String?, code: Int) {

            }

        })
    }

    override fun upLoadImg(path: String) {

        view.showLoading()
        // The object key is the MD5 of the seconds timestamp, a literal plus sign and the local
        // path, with .jpg appended. For timestamp 1000 and path /a.jpg the hashed text is
        // "1000+/a.jpg", so uploading the same file a second later yields a new key.
        val timestamp =System.currentTimeMillis()/1000
        App.initQiniu().put(path,Utils.md5("$timestamp+$path")+".jpg", SpHelper.get_qn_token(),object :UpCompletionHandler{
            override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                if (info!=null){
                    if (info.isOK){
                        view.upLoadImgSuccess(path, key!!)
                    }else{
                        Log.e("dev上传图片",info.error)
                        view.onMsg("上传图片失败,请稍后再试")
                        // the token may have expired, fetch a new one
                        getQnToken()
                    }
                }
                // Loading is hidden on every completion, including when info is null and no
                // message is shown.
                view.highLoading()
            }
        },null)
    }
}
