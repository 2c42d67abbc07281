/*
 * Uploads one local image to OSS on its own thread and reports the result through callbacks. A
 * shared CountDownLatch lets another thread wait for a batch. Each thread makes its own random
 * object key, calls the finish or fail listener on this worker thread, and counts the latch down
 * once. With a latch of count 3 and three threads started, await returns once all three have
 * finished, whether they succeeded or failed.
 */
package im.lepu.lepucirclelib.network;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class UploadImageThread extends Thread {
    private Context context;
    private String bucketName;
    private String localImagePath;
    private CountDownLatch latch;
    private OnUploadFailListener onUploadFailListener;
    private OnUploadFinishListener onUploadFinishListener;

    public UploadImageThread(Context context, String bucketName, String localImagePath, CountDownLatch latch,
                             OnUploadFinishListener onUploadFinishListener, OnUploadFailListener onUploadFailListener) {
        this.context = context;
        this.bucketName = bucketName;
        this.localImagePath = localImagePath;
        this.latch = latch;
        this.onUploadFinishListener = onUploadFinishListener;
        this.onUploadFailListener = onUploadFailListener;
    }

    @Override
    public void run() {
        // 构造上传请求
        String objectKey = UUID.randomUUID().toString();
        // A random UUID is the object key, so uploading the same file twice stores two separate
        // objects. The key is handed to the finish listener because the caller has no other way to
        // learn it.
        PutObjectRequest putObj = new PutObjectRequest(bucketName, objectKey, localImagePath);
        try {
            // 上传
            PutObjectResult result = OssManager.getOss(context).putObject(putObj);
            // Listeners run on this worker thread, not the UI thread, and both must be non-null.
            // Only ClientException and ServiceException are caught, so an exception thrown from
            // the finish listener escapes run.
            onUploadFinishListener.onUploadFinish(result, objectKey);
        } catch (ClientException | ServiceException e) {
            onUploadFailListener.onUploadFail(e);
            e.printStackTrace();
        } finally {
            // Placed in finally so the latch drops once per thread even when the upload or a
            // listener throws; otherwise a waiting thread could block forever.
            latch.countDown();
        }
    }

    /**
     * 上传成功的回调接口
     */
    public interface OnUploadFinishListener {
        /**
         * Receives the OSS result together with the generated key that identifies the stored
         * image.
         */
        void onUploadFinish(PutObjectResult result, String objectKey);
    }

    /**
     * 上传失败的回调接口
     */
    public interface OnUploadFailListener {
        void onUploadFail(Exception exception);
    }

}
