/*
 * Stand-in for the umeng social SDK, which no registry serves: the platform that a sign-in or
 * share callback names. No platform is reached through it.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
