package app.network;

import io.reactivex.Observer;

/**
 * Keeps the Disposable from onSubscribe so subclasses can cancel the request from inside either callback.
 */
public abstract class ResultObserver implements Observer<ApiResult> {

    public io.reactivex.disposables.Disposable disposable;

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {

        this.disposable = d;
    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull ApiResult result) {

        if (result.isSuccess()) {
            // msg is overwritten with a fixed success text whatever the server sent.
            result.msg = "操作成功";
            onSuccess(result, disposable);
        } else {
            onFailure(result, disposable);
        }
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

        // Transport errors reach onFailure as a CODE_ERROR result, so subclasses handle both
        // failure kinds in one place.
        ApiResult result = ApiResult.fromThrowable(e);
        onFailure(result, disposable);


    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(ApiResult result, io.reactivex.disposables.Disposable disposable);

    public abstract void onFailure(ApiResult result, io.reactivex.disposables.Disposable disposable);
}
