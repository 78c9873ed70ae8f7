/*
 * Holds one site's settings: its id, code, base URL, a comma-separated regex string, and a list of
 * replace rules parsed from JSON.
 */
package com.tormelin.webbook.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdData {

    private String siteid;

    private String regex;

    private String baseurl;

    private String sitecode;

    private List<RegexInfo> replaceRegexList;

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    /**
     * Splits regex on commas not preceded by a backslash, and also on a double backslash followed
     * by a comma. Each backslash-comma left in a piece then becomes a plain comma, so a\,b,c gives
     * a,b and c. regex must be set first.
     */
    public List<String> getRegexList() {
        List<String> list = new ArrayList<String>();
        String[] rs = regex.split("(,(?<!\\\\,))|(\\\\\\\\,)");
        for (String string : rs) {
            list.add(string.replaceAll("\\\\,", ","));
        }
        return list;
    }

    public String getSiteCode() {
        return sitecode;
    }

    public void setSiteCode(String sitecode) {
        this.sitecode = sitecode;
    }

    public List<RegexInfo> getReplaceRegex() {
        return replaceRegexList;
    }

    /**
     * Parses a JSON object whose replace array holds type, orgin and replace fields, adding one
     * RegexInfo per item. Repeated calls append to the same list, and invalid JSON or a missing
     * array adds nothing. getReplaceRegex returns null until this has run.
     */
    public void setReplace(String replaces){
        if(replaceRegexList == null){
            replaceRegexList = new ArrayList<RegexInfo>();
        }
        JSONArray array = null;
        try {
            JSONObject jo = new JSONObject(replaces);
            array = jo.optJSONArray("replace");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(array == null)return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.optJSONObject(i);
            RegexInfo reg = new RegexInfo();
            reg.type = jo.optInt("type");
            // Each backslash-comma becomes a comma first and then every backslash is doubled, so
            // a\,b\d becomes a,b\\d.
            reg.orgin = jo.optString("orgin").replaceAll("\\\\,", ",");
            reg.orgin = reg.orgin.replaceAll("\\\\", "\\\\\\\\");
            reg.replace = jo.optString("replace");
            replaceRegexList.add(reg);
        }
    }

    public class RegexInfo{
        public int type;
        public String orgin;
        public String replace;
    }

}
