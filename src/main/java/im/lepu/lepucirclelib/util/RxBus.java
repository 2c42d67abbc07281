/*
 * Process-wide event bus: send pushes any object into a serialized PublishSubject, and each
 * subscriber of toObservable receives only objects sent after it subscribed.
 */
package im.lepu.lepucirclelib.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    static RxBus rxBus;

    public static RxBus get() {
        if(rxBus == null) {
            rxBus = new RxBus();
        }
        return rxBus;
    }

    private final Subject<Object, Object> _bus = new SerializedSubject<>(PublishSubject.create());

    public void send(Object o) {
        _bus.onNext(o);
    }

    public Observable<Object> toObservable() {
        return _bus;
    }
}
