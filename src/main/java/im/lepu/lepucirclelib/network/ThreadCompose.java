/*
 * Used with compose, it subscribes the source on the io scheduler and delivers its items and
 * errors on the Android main thread.
 */
package im.lepu.lepucirclelib.network;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在后台线程执行，结果回到主线程
 */
public class ThreadCompose<T> implements Observable.Transformer<T, T> {
    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
