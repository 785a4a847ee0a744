/*
 * Receives results that WeChat hands back to the app through the open SDK. onCreate passes the
 * launching intent to IWXAPI.handleIntent, which calls onResp with the outcome. Login
 * authorisation, share results, user cancel and general errors are handled, and requests are
 * ignored.
 */
package com.bridera.easypay.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    protected static final int RETURN_OPENID_ACCESSTOKEN = 0;

    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); // 初始化API
        // Dispatches the result carried by the launching intent to onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any error code other than the three cases matches nothing and leaves the activity open.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: // 用户同意授权
                // On successful login, shows the response type and casts to SendAuth.Resp to read
                // the authorisation code into a local. This branch does not finish the activity.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 微信登录授权

                    Toast.makeText(this, "授权成功" + baseResp.getType(), Toast.LENGTH_SHORT).show();
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                }
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){// 微信分享
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消授权
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM: // 一般错误
                finish();
                break;
        }
    }
}
