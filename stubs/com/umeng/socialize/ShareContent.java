/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves:
 * the text part of what is shared.
 */
package com.umeng.socialize;

public class ShareContent {
    public String mTitle;
    public String mTargetUrl;
    public String mText;
}
