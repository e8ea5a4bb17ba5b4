/*
 * Adapts an ApiResult stream to two callbacks. onNext splits results by isSuccess into onSuccess
 * and onFailure, and onError wraps the Throwable with ApiResult.fromThrowable. This way subclasses
 * handle every failure in onFailure only.
 */
package app.network;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the Disposable from onSubscribe so subclasses can cancel the request from inside either callback.
 */
public abstract class ResultObserver implements Observer<ApiResult> {

    public Disposable disposable;

    @Override
    public void onSubscribe(@NonNull Disposable d) {

        this.disposable = d;
    }

    @Override
    public void onNext(@NonNull ApiResult result) {

        if (result.isSuccess()) {
            // Replaces msg with a fixed "operation succeeded" text, since fromJson never fills
            // msg.
            result.msg = "操作成功";
            onSuccess(result, disposable);
        } else {
            onFailure(result, disposable);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {

        ApiResult result = ApiResult.fromThrowable(e);
        onFailure(result, disposable);


    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(ApiResult result, Disposable disposable);

    public abstract void onFailure(ApiResult result, Disposable disposable);
}
