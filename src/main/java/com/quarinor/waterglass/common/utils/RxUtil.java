/*
 * Builds the RxJava 2 request pipeline. applySchedulers moves work to the io scheduler and
 * delivery to the main thread. handleResult and handleListResult unwrap a RootBean envelope into
 * its payload or into a NormalException. RxObserver consumes the stream: it shows the network
 * toast only for errors that are not NormalException, and it calls onFailure for both kinds. It
 * also drives the view's loading indicator from onSubscribe until the terminal event.
 */
package com.quarinor.waterglass.common.utils;

import android.content.Context;

import com.quarinor.library.util.NetworkHelper;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseView;
import com.quarinor.waterglass.bean.PageData;
import com.quarinor.waterglass.bean.RootBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx 工具：线程切换、服务器结果解包，以及带加载框和网络错误提示的观察者
 */
public class RxUtil {

    /**
     * 在 io 线程请求，在主线程回调
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn puts the upstream subscription on io, and observeOn switches
                // everything downstream, including the observer, to the main thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * error 为 "0" 时发出 result（result 为空时直接完成），否则以 error 为消息发出 NormalException
     */
    public static <T> ObservableTransformer<RootBean<T>, T> handleResult() {
        return new ObservableTransformer<RootBean<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<RootBean<T>> upstream) {
                return upstream.flatMap(new Function<RootBean<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(RootBean<T> root) {
                        // Any error code other than the exact string "0", including null, becomes
                        // a failure that carries that code as its message.
                        if (!"0".equals(root.getError())) {
                            return Observable.error(new NormalException(root.getError()));
                        }
                        // An empty stream skips onNext, so an RxObserver sees only onComplete and
                        // onSuccess is not called.
                        return root.getResult() == null ? Observable.<T>empty() : Observable.just(root.getResult());
                    }
                });
            }
        };
    }

    /**
     * 分页结果：error 为 "0" 时发出这一页的列表（没有数据时为空列表），否则发出 NormalException
     */
    public static <T> ObservableTransformer<RootBean<PageData<T>>, List<T>> handleListResult() {
        return new ObservableTransformer<RootBean<PageData<T>>, List<T>>() {
            @Override
            public ObservableSource<List<T>> apply(Observable<RootBean<PageData<T>>> upstream) {
                return upstream.flatMap(new Function<RootBean<PageData<T>>, ObservableSource<List<T>>>() {
                    @Override
                    public ObservableSource<List<T>> apply(RootBean<PageData<T>> root) {
                        if (!"0".equals(root.getError())) {
                            return Observable.error(new NormalException(root.getError()));
                        }
                        PageData<T> page = root.getResult();
                        // Unlike handleResult, this always emits exactly one list, so callers can
                        // bind an empty page without a null check.
                        return Observable.just(page == null || page.getPageData() == null
                                ? new ArrayList<T>() : page.getPageData());
                    }
                });
            }
        };
    }

    /**
     * 服务器返回的错误
     */
    public static class NormalException extends Exception {
        public NormalException(String message) {
            super(message);
        }
    }

    /**
     * 请求的观察者：可显示加载框；网络出错时按网络状态提示，然后回调 onFailure
     */
    public abstract static class RxObserver<T> implements Observer<T> {
        /**
         * May be null; without a view there is no loading indicator and no network toast.
         */
        private final BaseView view;
        private final boolean showLoading;
        /**
         * Default toast string resources; setErrorMessages replaces them, and a value of 0
         * suppresses that toast.
         */
        private int netDisableTipRes = R.string.net_disable_tip;
        private int netErrorTipRes = R.string.net_not_work_tip;
        private Disposable disposable;

        public RxObserver(BaseView view) {
            this(view, false);
        }

        public RxObserver(BaseView view, boolean showLoading) {
            this.view = view;
            this.showLoading = showLoading;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The disposable is kept so that dispose can cancel the request later. Loading is
            // shown here, before any item arrives.
            disposable = d;
            if (showLoading && view != null) {
                view.showLoading();
            }
        }

        @Override
        public void onNext(T t) {
            // Each emitted item is forwarded to onSuccess, which does nothing unless overridden.
            onSuccess(t);
        }

        public void onSuccess(T t) {
        }

        @Override
        public void onError(Throwable e) {
            // Loading is hidden first here because onComplete is never called after an error.
            hideLoading();
            // Server errors carry their own code and get no network toast. The view check also
            // guards showNetError, which reads view.getContext().
            if (!(e instanceof NormalException) && view != null) {
                showNetError(e.getMessage());
            }
            // For a NormalException the message is the server's error code.
            onFailure(e.getMessage());
        }

        /**
         * 按网络状态提示无网络或网络异常；提示为 0 时不提示
         */
        protected void showNetError(String message) {
            // Falls back to the application context when the view has none.
            Context context = view.getContext() != null ? view.getContext() : HomeApplication.getInstance();
            // A connected device means the request failed for another reason, so the "not working"
            // tip is used; otherwise the "no network" tip is used.
            int tip = NetworkHelper.getInstance(context).isConnected() ? getNetErrorTipRes() : getNetDisableTipRes();
            if (tip != 0) {
                ToastUtils.showToast(context, tip);
            }
        }

        protected void onFailure(String message) {
        }

        @Override
        public void onComplete() {
            hideLoading();
        }

        private void hideLoading() {
            if (showLoading && view != null) {
                view.hideLoading();
            }
        }

        protected int getNetDisableTipRes() {
            // Overridable, so a subclass can choose its tips without calling setErrorMessages.
            return netDisableTipRes;
        }

        protected int getNetErrorTipRes() {
            return netErrorTipRes;
        }

        /**
         * 设置无网络和网络异常时的提示
         */
        public RxObserver<T> setErrorMessages(int netDisableTipRes, int netErrorTipRes) {
            // Either value may be 0 to turn that toast off; returning this allows chaining with
            // build().
            this.netDisableTipRes = netDisableTipRes;
            this.netErrorTipRes = netErrorTipRes;
            return this;
        }

        public Observer<T> build() {
            // Returns the same instance typed as Observer, so a chained setup can be passed
            // straight to subscribe.
            return this;
        }

        public void dispose() {
            // Disposing stops further callbacks, so hideLoading will not run for this request
            // afterwards.
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }
}
