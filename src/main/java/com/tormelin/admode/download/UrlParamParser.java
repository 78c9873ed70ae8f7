package com.tormelin.admode.download;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class UrlParamParser {
    private UrlParamParser(){}

    public static final void checkBookId(String url){
        ContentValues values = parseQuery(url);
        if(values != null && values.containsKey("bookid")) {
            final String value = values.getAsString("bookid");
            if (!TextUtils.isEmpty(value) && "null".equals(value)){

            }
        }
    }

    public static final ContentValues parseQuery(String url){
        ContentValues values = null;
        if(!TextUtils.isEmpty(url)){
            String[] parts = url.split("\\?");
            if(parts != null && parts.length > 0){
                final String head = parts[0];
                if(parts.length >= 2 && !TextUtils.isEmpty(parts[1])){
                    String[] params = parts[1].split("\\&");
                    if(params != null && params.length > 0){
                        for(int i = 0; i < params.length; i++){
                            if(!TextUtils.isEmpty(params[i]) && params[i].indexOf("=") != -1){
                                String[] kv = params[i].split("=");
                                if(kv != null && !TextUtils.isEmpty(kv[0])){
                                    if(values == null)
                                        values = new ContentValues();
                                    if(!values.containsKey(kv[0]))
                                        values.put(kv[0], (kv.length >= 2 ? kv[1] : ""));
                                }
                            }
                        }
                    }
                }
            }
        }
        return values;
    }

    public static final String getValueIgnoreCase(String key, ContentValues values){
        String result = null;
        if(!TextUtils.isEmpty(key) && values != null && values.size() > 0){
            Iterator<Map.Entry<String, Object>> ire = values.valueSet().iterator();
            if(ire != null){
                Map.Entry<String, Object> item = null;
                while(ire.hasNext()){
                    item = ire.next();
                    if(item != null && !TextUtils.isEmpty(item.getKey()) && item.getKey().toLowerCase().equals(key.toLowerCase())){
                        result = item.getValue().toString();
                        break;
                    }
                }
            }
        }
        return result;
    }
}
