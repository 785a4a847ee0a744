/*
 * Base class for the app's fragments, offering the same helpers as Base_Activity. When its view is
 * requested it makes the host activity's status bar transparent on API 19 and above, and it can
 * start an activity, open a URL in Index_Web_Activity or show the network-error toast. Every
 * helper goes through getActivity(), so it only works while the fragment is attached.
 */
package com.bridera.easypay.FrameWork.Base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Widget.Util_Toast;
import com.jaeger.library.StatusBarUtil;

public class Base_Fragment extends Fragment {
    protected boolean ShowBar = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(getActivity());
        }
        // Fragment's default returns no view; a subclass that overrides this keeps the transparent
        // status bar only if it still calls super.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void ToActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        // Started from the host activity, so the new screen joins that activity's task; when the
        // fragment is detached getActivity() returns null and this call throws.
        getActivity().startActivity(intent);
    }

    /**
     * 加载页面数据
     *
     * @param url
     */
    protected void ToWeb(String url) {
        Intent intent_ImgUrls_Activity = new Intent();
        intent_ImgUrls_Activity.setClass(getActivity(), Index_Web_Activity.class);
        Bundle bundle = new Bundle();
        // Uses the same "href" extra key as Base_Activity.ToWeb, so both paths open the web page
        // the same way.
        bundle.putString("href", url);
        intent_ImgUrls_Activity.putExtras(bundle);
        getActivity().startActivity(intent_ImgUrls_Activity);
    }

    protected void NetWorkerror() {
        Util_Toast.ToastShow_NetWorkerror(getActivity());
    }

}
