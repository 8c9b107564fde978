/** Stand-in for the WeChat SDK's WXAPIFactory (billing is not rebuilt): the IWXAPI it makes
 *  answers a PayReq unpaid (errCode -2, user cancelled) by starting the app's
 *  <package>.wxapi.WXPayEntryActivity with the answer in its extras; handleIntent hands that
 *  answer to the handler as a PayResp. It never answers paid. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String ERR_CODE = "wxapi_stand_in_errcode", ERR_STR = "wxapi_stand_in_errstr",
            PREPAY_ID = "wxapi_stand_in_prepayid", EXT_DATA = "wxapi_stand_in_extdata", TRANSACTION = "wxapi_stand_in_transaction";

    /**
     * checkSignature is ignored here, while the SDK's factory uses it to decide whether to verify
     * the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq is acted on; any other request returns false, where the SDK would pass
            // it on to WeChat.
            if (!(req instanceof PayReq)) return false;
            PayReq pay = (PayReq) req;
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(ERR_CODE, -2)
                    .putExtra(ERR_STR, "用户取消")
                    .putExtra(PREPAY_ID, pay.prepayId)
                    .putExtra(EXT_DATA, pay.extData)
                    .putExtra(TRANSACTION, pay.transaction);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(ERR_CODE)) return false;
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(ERR_STR);
            resp.prepayId = intent.getStringExtra(PREPAY_ID);
            resp.extData = intent.getStringExtra(EXT_DATA);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
