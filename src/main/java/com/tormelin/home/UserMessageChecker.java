package com.tormelin.home;

/**
 * Looks for unread messages of the stored user and shows their count on the shelf's menu badge.
 */
class UserMessageChecker {

    void check(Changdu home) {
        if (home != null && !home.isFinishing()) {
            home.checkUnread(0);
        }
    }
}
