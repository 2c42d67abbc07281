/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves.
 * open() lists the display list; the platform picked gets the built content through Android's
 * share intent, and the listener hears the result.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

/**
 * Unlike the Umeng SDK, which calls onResult only after the chosen platform reports back, this
 * stub calls it as soon as Android's chooser starts, before any app is picked or anything is
 * shared, and it sends an image or video only as its address inside the text.
 */
public class ShareAction {
    private Activity activity;
    private SHARE_MEDIA[] displayList;
    private ShareContent shareContent;
    private String mediaUrl;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mediaUrl = image.getUrl();
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        mediaUrl = video.getUrl();
        return this;
    }

    public ShareAction setListenerList(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] medias = displayList == null ? new SHARE_MEDIA[0] : displayList;
        String[] names = new String[medias.length];
        for (int i = 0; i < medias.length; i++) {
            names[i] = medias[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(medias[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(null);
                    }
                })
                .show();
    }

    private void share(SHARE_MEDIA media) {
        StringBuilder text = new StringBuilder();
        if (shareContent.mText != null) {
            text.append(shareContent.mText).append('\n');
        }
        if (mediaUrl != null) {
            text.append(mediaUrl).append('\n');
        }
        text.append(shareContent.mTargetUrl);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareContent.mTitle);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, media.getName()));
            listener.onResult(media);
        } catch (ActivityNotFoundException e) {
            listener.onError(media, e);
        }
    }
}
