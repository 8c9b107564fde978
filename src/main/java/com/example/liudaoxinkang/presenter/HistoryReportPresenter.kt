/*
 * Loads one page of history reports. It builds the request parameters from the stored relative
 * token and the view's filters, dates and paging offset. It drives the view's LoadSir page state
 * through the request. The page shows loading when asked, then content on success, a timeout page
 * on transport failure and an error page on a server-reported failure. The refresh indicator is
 * stopped through finishRefresh.
 */
package com.example.liudaoxinkang.presenter

import com.example.liudaoxinkang.bean.ReportBean
import com.example.liudaoxinkang.callback.ErrorCallback
import com.example.liudaoxinkang.callback.LoadingCallback
import com.example.liudaoxinkang.callback.TimeoutCallback
import com.example.liudaoxinkang.contract.HistoryReportContract
import com.example.liudaoxinkang.model.HistoryReportModel
import com.example.liudaoxinkang.net.Error.ExceptionHandle
import com.example.liudaoxinkang.net.Retrofit.Observer
import com.example.liudaoxinkang.utils.Constants
import com.example.liudaoxinkang.utils.SpHelper
import com.kingja.loadsir.callback.SuccessCallback

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

class HistoryReportPresenter(view: HistoryReportContract.View) : BasePresenter<HistoryReportContract.View>(view), HistoryReportContract.Presenter {

    private val model = HistoryReportModel()
    /**
     * Assigned a fresh map on every report call, so no parameter from an earlier request carries
     * over; it is unset until the first call.
     */
    private lateinit var map: HashMap<String, String>
    override fun report(isShowLoading: Boolean) {
        map = HashMap()
        map["relative_token"] = SpHelper.getRelativeToken()
        map["start_time"] = view.startTime()
        map["end_time"] = view.endTime()
        map["month"] = view.month()
        // The offset comes from the view while the page size is always Constants.PAGE_SIZE; for
        // example, start 0 with a page size of 10 asks for the first ten entries.
        map["start"] = view.start().toString()
        map["count"] = Constants.PAGE_SIZE.toString()
        map["type"] = view.type().toString()
        model.report(map, object : Observer<ArrayList<ReportBean>>() {
            override fun OnSuccess(t: ArrayList<ReportBean>?, message: String?) {
                // The page switches to content even when t is null; in that case report is not
                // called and the view keeps its current list.
                view.showCallback(SuccessCallback::class.java)
                if (t != null) {
                    view.report(t)
                }
            }

            override fun OnFail(e: ExceptionHandle.ResponseThrowable?) {
                view.onMsg(e?.errorStr)
                // Transport failure shows the timeout page, as opposed to the error page used for
                // server-reported failures below.
                view.showCallback(TimeoutCallback::class.java)
                view.finishRefresh()
            }

            override fun OnCompleted() {
                // An errored request does not complete, so OnFail stops the refresh indicator too.
                view.finishRefresh()
            }

            override fun OnFailMessage(message: String?, code: Int) {
                view.onMsg(message)
                // A server-reported failure shows ErrorCallback; stopping the refresh is left to
                // the other callbacks.
                view.showCallback(ErrorCallback::class.java)
            }

            override fun OnDisposable(d: Disposable?) {
                register(d)
                // With isShowLoading false, the current page stays on screen while the request
                // runs.
                if (isShowLoading) {
                    view.showCallback(LoadingCallback::class.java)
                }
            }

        })
    }
}
