/*
 * Turns one file upload into an RxJava source. On each subscription it uploads the local file at
 * path under objectKey in the given bucket, then emits that key. The upload blocks and runs on
 * whichever thread subscribes, so the caller's scheduler decides whether it stays off the main
 * thread.
 */
package im.lepu.lepucirclelib.network;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import rx.Observable;
import rx.Subscriber;

public class OssOnSubscribe implements Observable.OnSubscribe<String> {
    private Context context;
    private String bucket;
    private String objectKey;
    private String path;

    public OssOnSubscribe(Context context, String bucket, String objectKey, String path) {
        this.context = context;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.path = path;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        try {
            // A subscriber that has already unsubscribed gets nothing: no upload, no value and no
            // completion.
            if (!subscriber.isUnsubscribed()) {
                PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, path);
                OssManager.getOss(context).putObject(putObjectRequest);
                // The key is emitted once, only after putObject returns, and is followed by
                // completion. Each new subscription repeats the upload.
                subscriber.onNext(objectKey);

                subscriber.onCompleted();
            }
        } catch (ClientException e) {
            // OSS client and service failures go to onError; other runtime exceptions are not
            // caught here.
            e.printStackTrace();
            subscriber.onError(e);
        } catch (ServiceException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
