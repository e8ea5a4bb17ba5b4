package app.network;

import f.a.i0;

/**
 * Keeps the Disposable from c so subclasses can cancel the request from inside either callback.
 */
public abstract class ResultObserver implements i0<ApiResult> {

    public f.a.u0.c_2 disposable;

    @Override
    public void c(@f.a.t0.f_2 f.a.u0.c_2 d) {

        this.disposable = d;
    }

    @Override
    public void h(@f.a.t0.f_2 ApiResult result) {

        if (result.isSuccess()) {
            // msg is overwritten with a fixed success text whatever the server sent.
            result.msg = "操作成功";
            onSuccess(result, disposable);
        } else {
            onFailure(result, disposable);
        }
    }

    @Override
    public void a(@f.a.t0.f_2 Throwable e) {

        // Transport errors reach onFailure as a CODE_ERROR result, so subclasses handle both
        // failure kinds in one place.
        ApiResult result = ApiResult.fromThrowable(e);
        onFailure(result, disposable);


    }

    @Override
    public void b() {

    }

    public abstract void onSuccess(ApiResult result, f.a.u0.c_2 disposable);

    public abstract void onFailure(ApiResult result, f.a.u0.c_2 disposable);
}
