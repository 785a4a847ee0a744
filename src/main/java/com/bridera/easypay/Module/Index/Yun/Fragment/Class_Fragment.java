/*
 * Shows a fixed grid of store categories at the top of the store list page. Tapping one opens
 * Index_ClassStores_Activity with that category's text as an extra. No request is made here; the
 * categories come from the constant array, not from the server.
 */
package com.bridera.easypay.Module.Index.Yun.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.Module.Index.Yun.Activity.Index_ClassStores_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.MyGridView;

/**
 * 所有商家页头部的商家分类，点一个分类打开该分类的商家列表
 */
public class Class_Fragment extends Base_Fragment {

    /**
     * The category name is the list title and the "type" filter of /index/near.
     */
    private static final String[] CLASSES = {"美食", "休闲娱乐", "丽人", "酒店", "购物", "生活服务", "运动健身", "亲子"};

    private View view;
    private MyGridView gv_Class;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class, container, false);
        InitView();
        return view;
    }

    private void InitView() {
        gv_Class = (MyGridView) view.findViewById(R.id.gv_Class);
        // ArrayAdapter puts each string into the tv_name view of adapter_class in array order, so
        // a grid position is also an index into CLASSES, which the click handler relies on.
        gv_Class.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.adapter_class, R.id.tv_name, CLASSES));
        gv_Class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Index_ClassStores_Activity.class);
                // The category text is sent under the key "q", so the receiving activity must read
                // that same key.
                intent.putExtra("q", CLASSES[position]);
                startActivity(intent);
            }
        });
    }
}
