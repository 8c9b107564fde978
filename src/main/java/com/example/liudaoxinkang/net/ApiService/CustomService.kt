/*
 * Declares the app's HTTP API as a Retrofit interface. Each method binds one endpoint path to a
 * call and returns an RxJava Observable of ResponseEntity wrapping the typed payload. POST methods
 * send their arguments as form fields, either one by one through @Field or as a whole map through
 * @FieldMap. GET methods put their arguments in the query string. Nothing is sent until the
 * returned Observable is subscribed.
 */
package com.example.liudaoxinkang.net.ApiService

import com.example.liudaoxinkang.bean.DeviceNameBean
import com.example.liudaoxinkang.bean.InformDetailBean
import com.example.liudaoxinkang.bean.KeyCheckBean
import com.example.liudaoxinkang.bean.LineBean
import com.example.liudaoxinkang.bean.PlaceOrderBean
import com.example.liudaoxinkang.bean.RenewBean
import com.example.liudaoxinkang.bean.ReportBean
import com.example.liudaoxinkang.bean.ServiceInfoBean
import com.example.liudaoxinkang.bean.UserBean
import com.example.liudaoxinkang.bean.VersionBean
import com.example.liudaoxinkang.bean.WeChatBean

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CustomService {

    /**
     * The map's keys go out as field names unchanged, so the caller decides what is sent;
     * LoginPresenter fills mobile, password, verify, jpush_id and type.
     */
    @FormUrlEncoded
    @POST("mobile/login")
    fun login(@FieldMap map: Map<String, String>): Observable<ResponseEntity<UserBean>>

    @FormUrlEncoded
    @POST("mobile/device_list")
    fun getDeviceList(@Field("token") token: String): Observable<ResponseEntity<List<DeviceNameBean>>>

    /**
     * HistoryReportPresenter fills this map with relative_token, start_time, end_time, month,
     * start, count and type, and receives a list of ReportBean.
     */
    @FormUrlEncoded
    @POST("mobile/inform_list")
    fun report(@FieldMap map: Map<String, String>): Observable<ResponseEntity<ArrayList<ReportBean>>>

    /**
     * Shares its payload type with informDetail; this call sends only relative_token and id,
     * without a type.
     */
    @FormUrlEncoded
    @POST("mobile/gauge_info")
    fun gaugeInfo(@Field("relative_token") relative_token: String,
                  @Field("id") id: String): Observable<ResponseEntity<InformDetailBean>>

    @FormUrlEncoded
    @POST("mobile/inform_info")
    fun informDetail(@Field("relative_token") relative_token: String,
                     @Field("id") id: String,
                     @Field("type") type: Int): Observable<ResponseEntity<InformDetailBean>>

    @FormUrlEncoded
    @POST("mobile/check_key")
    fun keyCheck(@Field("secret_key") secret_key: String): Observable<ResponseEntity<KeyCheckBean>>

    @FormUrlEncoded
    @POST("mobile/edit_email")
    fun editEmail(@Field("contact_email") contact_email: String): Observable<ResponseEntity<Any>>

    /**
     * Takes the same two fields and returns the same LineBean as reportLineData; the two differ
     * only in endpoint path.
     */
    @FormUrlEncoded
    @POST("mobile/curve_inform")
    fun mainLineInfo(@Field("relative_token") relative_token: String,
                     @Field("type") type: Int): Observable<ResponseEntity<LineBean>>

    @FormUrlEncoded
    @POST("mobile/trend_inform")
    fun reportLineData(@Field("relative_token") relative_token: String,
                       @Field("type") type: Int): Observable<ResponseEntity<LineBean>>

    /**
     * As a GET, the token travels in the query string, and the payload is a plain string.
     */
    @GET("mobile/qi_niu_token")
    fun getQnToken(@Query("token") token: String): Observable<ResponseEntity<String>>

    /**
     * Takes no arguments, so the request carries no token or user identity.
     */
    @GET("mobile/version_info")
    fun versionCheck(): Observable<ResponseEntity<VersionBean>>

    /**
     * This method, login and relativeLogin all return a UserBean; this one needs only a saved
     * token, and relativeLogin needs only a look_code.
     */
    @FormUrlEncoded
    @POST("mobile/auto_login")
    fun autoLogin(@Field("token") token: String): Observable<ResponseEntity<UserBean>>

    @FormUrlEncoded
    @POST("mobile/relative_login")
    fun relativeLogin(@Field("look_code") look_code: String): Observable<ResponseEntity<UserBean>>

    /**
     * The integer type is passed through unchanged as a form field alongside the mobile number.
     */
    @FormUrlEncoded
    @POST("mobile/send_verify")
    fun sendVerify(@Field("mobile") mobile: String,
                   @Field("type") type: Int): Observable<ResponseEntity<Any>>

    @FormUrlEncoded
    @POST("mobile/register")
    fun register(@FieldMap map: Map<String, String>): Observable<ResponseEntity<UserBean>>

    /**
     * Sends the mobile number, the verification code and the new password, with no token field.
     */
    @FormUrlEncoded
    @POST("mobile/edit_password")
    fun editPwd(@Field("mobile") mobile: String,
                @Field("verify") verify: String,
                @Field("password") password: String): Observable<ResponseEntity<Any>>

    @FormUrlEncoded
    @POST("mobile/edit_user")
    fun editUser(@FieldMap map: Map<String, String>): Observable<ResponseEntity<Any>>

    @FormUrlEncoded
    @POST("mobile/logout")
    fun logout(@Field("token") token: String): Observable<ResponseEntity<Any>>

    /**
     * Needs the token, the mobile number and a verification code together in one request.
     */
    @FormUrlEncoded
    @POST("mobile/removeAccount")
    fun removeAccount(@Field("token") token: String,
                      @Field("mobile") mobile: String,
                      @Field("verify") verify: String): Observable<ResponseEntity<Any>>

    @FormUrlEncoded
    @POST("mobile/set_push")
    fun setPush(@Field("push_state") pushState: Int): Observable<ResponseEntity<Any>>

    @GET("mobile/get_service_info")
    fun serviceInfo(@Query("token") token: String): Observable<ResponseEntity<ServiceInfoBean>>

    /**
     * start and count are sent as integers for paging through the RenewBean list.
     */
    @FormUrlEncoded
    @POST("mobile/package_list")
    fun packgeList(@Field("start") start: Int,
                   @Field("count") count: Int): Observable<ResponseEntity<ArrayList<RenewBean>>>

    @FormUrlEncoded
    @POST("mobile/place_order")
    fun placeOrder(@Field("package_id") package_id: Int): Observable<ResponseEntity<PlaceOrderBean>>

    /**
     * aliPay and weChatPay both take an integer id; the first yields a plain string and the second
     * a WeChatBean.
     */
    @FormUrlEncoded
    @POST("mobile/ali_pay")
    fun aliPay(@Field("id") id: Int): Observable<ResponseEntity<String>>

    @FormUrlEncoded
    @POST("mobile/wechat_pay")
    fun weChatPay(@Field("id") id: Int): Observable<ResponseEntity<WeChatBean>>

    /**
     * referInfo and referTrain both take a free-form field map and return a string payload.
     */
    @FormUrlEncoded
    @POST("mobile/refer_inform")
    fun referInfo(@FieldMap map: Map<String, String>): Observable<ResponseEntity<String>>

    @FormUrlEncoded
    @POST("mobile/refer_train")
    fun referTrain(@FieldMap map: Map<String, String>): Observable<ResponseEntity<String>>
}
