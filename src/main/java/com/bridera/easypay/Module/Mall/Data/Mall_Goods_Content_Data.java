/*
 * Parses one content block of a product from JSON, choosing how to read its content by the block's
 * type. Four types carry an object with an image URL and title, and three carry a list of strings.
 * Every other type carries a plain string. getContent returns Object, so callers must cast by
 * type.
 */
package com.bridera.easypay.Module.Mall.Data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品内容Data
 */
public class Mall_Goods_Content_Data {

    private JSONObject jsonObject;
    private JSONObject content_js;

    /**
     * Defaults are empty strings, not null. If type is missing, the equals calls below still work
     * and the block falls to the plain-string branch.
     */
    private String type = "";
    private Object content = "";

    private String imageUrl = "";
    private String title = "";
    
    public Mall_Goods_Content_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }
    
    private void InitData(){
        try {
            type = jsonObject.getString("type");
            Log.d("请求类型",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(type.equals("fresh")||type.equals("pack")||type.equals("transport")||type.equals("ensure")){
            try {
                content_js = jsonObject.getJSONObject("content");
            } catch (JSONException e) {
                e.printStackTrace();
                // Falling back to an empty JSONObject lets the two reads below fail quietly,
                // keeping imageUrl and title as empty strings.
                content_js = new JSONObject();
            }

            try {
                imageUrl = content_js.getString("imageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                title = content_js.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if(type.equals("dot")||type.equals("center")||type.equals("star")){
            try {
                // The list is assigned to content only after every element is read. A failure
                // partway through leaves content as the empty string, not a partial list.
                JSONArray jsonArray=jsonObject.getJSONArray("content");
                ArrayList<String> strings=new ArrayList<>();
                for(int i=0;i<jsonArray.length();i++){
                    strings.add(jsonArray.getString(i));
                }
                content =strings;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            try {
                // Android's getString coerces non-string values, so a numeric content arrives as
                // its text form.
                content = jsonObject.getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    public String getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
