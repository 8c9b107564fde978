/*
 * Logs a relative in with a look code and stores the returned user locally. On success the
 * relative token goes to SpHelper, every stored UserBean row is deleted, and the new bean is saved
 * asynchronously with LitePal. The view is told of success only once that save reports true.
 */
package com.example.liudaoxinkang.presenter

import android.text.TextUtils
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.contract.RelativeLoginContrat
import com.example.liudaoxinkang.model.RelativeLoginModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.SpHelper
import io.reactivex.disposables.Disposable
import org.litepal.LitePal

class RelativeLoginPresenter(view: RelativeLoginContrat.View) : BasePresenter<RelativeLoginContrat.View>(view), RelativeLoginContrat.Presenter {

    private val model = RelativeLoginModel()

    override fun relativeLogin(lookCode: String) {


        // An empty code is rejected before any request, with a prompt on the view.
        if (TextUtils.isEmpty(lookCode)) {
            view.onMsg("请输入亲友登陆码")
            return
        }

        model.relativeLogin(lookCode,object : Observer<UserBean>() {
            override fun OnSuccess(t: UserBean?, message: String?) {
                SpHelper.saveRelative(t?.getRelative_token())


                // Deleting before saving keeps a single UserBean row. If t is null the rows are
                // still deleted, nothing is saved, and neither loginSucceed nor the failure
                // message is sent.
                LitePal.deleteAll(UserBean::class.java)
                t?.saveAsync()?.listen {
                    if (it) {
                        view.loginSucceed()
                    }else{
                        view.onMsg("登录失败")
                    }
                }
            }
            override fun OnCompleted() {
                // OnCompleted does not follow a transport failure, so OnFail hides loading too.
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
}
