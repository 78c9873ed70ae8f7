/*
 * Combines several rewrite rules into one. It matches when any member matches, and rewrite runs
 * only the matching members, in array order, each receiving the previous result. With an empty
 * array it never matches and returns the URL unchanged.
 */
package com.tormelin.download.url;

final class CompositeUrlRewriter implements UrlRewriteRule {
    final UrlRewriteRule[] rewriters;

    CompositeUrlRewriter(UrlRewriteRule[] rewriters) {
        this.rewriters = rewriters;
    }

    public boolean matches() {
        for (UrlRewriteRule rewriter : rewriters) {
            if (rewriter.matches())
                return true;
        }
        return false;
    }

    public String rewrite(String urlToModify) {
        String targetUrl = urlToModify;

        for (UrlRewriteRule rewriter : rewriters) {
            if (rewriter.matches())
                targetUrl = rewriter.rewrite(targetUrl);
        }

        return targetUrl;
    }
}
