/*
 * Factory for rewrite rules: chain wraps any rules in a CompositeUrlRewriter, and getDefault
 * builds, only once under the class lock, a chain holding DefaultUrlRewriteRule's instance.
 */
package com.tormelin.download.url;

public class UrlRewriters {
    public static UrlRewriteRule chain(UrlRewriteRule... rewriters) {
        return new CompositeUrlRewriter(rewriters);
    }

    static UrlRewriteRule defaultRewriter;

    public static UrlRewriteRule getDefault() {
        synchronized (UrlRewriters.class) {
            if (null == defaultRewriter)
                defaultRewriter = chain(DefaultUrlRewriteRule.getInstance());
        }

        return defaultRewriter;
    }
}
