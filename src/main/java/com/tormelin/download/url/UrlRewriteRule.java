/*
 * Contract for one URL rewrite step; matches takes no URL, so each rule judges from its own state.
 */
package com.tormelin.download.url;

public interface UrlRewriteRule {
    /**
     * 返回当前URL用该规则修改后的URL
     */
    public String rewrite(String url);

    /**
     * 匹配当前URL，判断是否符合该规则
     *
     * @return 在使用当前URL时是否可以通过该规则进行修改
     */
    public boolean matches();
}
