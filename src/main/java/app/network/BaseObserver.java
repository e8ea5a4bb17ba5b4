/*
 * Abstract RxJava Observer for BaseModel streams. onNext hands each value to the subclass's
 * onSuccess, and onError maps the exception to a message and shows it as a toast through
 * showMessage. Subscribe and complete events are ignored.
 */
package app.network;

import android.text.TextUtils;

import e.n.a.net.error.ApiException;
import app.util.ToastUtils;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.app.App;
import com.drarivik.rescueapp.bean.BaseModel;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * Base Observer that passes values to onSuccess and turns errors into a localized toast.
 */
public abstract class BaseObserver<T extends BaseModel> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {

        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {

        String errorMessage;
        // Checked in order, so an ApiException keeps its own message, and SocketTimeoutException,
        // a subclass of InterruptedIOException, maps to connect_timeout.
        if (e instanceof ApiException) {
            errorMessage = ((ApiException) e).getErrMsg();
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            errorMessage = App.getInstance().getResources().getString(R.string.connect_error);
        } else if (e instanceof InterruptedIOException) {
            errorMessage = App.getInstance().getResources().getString(R.string.connect_timeout);
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            errorMessage = App.getInstance().getResources().getString(R.string.parse_error);
        } else {
            errorMessage = App.getInstance().getResources().getString(R.string.unknown_error);
        }

        showMessage(errorMessage);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Overridable, so a subclass can show errors some other way than a toast.
     */
    public void showMessage(String errorMessage) {
        ToastUtils.show(errorMessage);
    }

    /**
     * Shows the model's msg, falling back to unknown_error when msg is null or empty.
     */
    public void showResponseMessage(T b) {
        String message = b.msg;
        if (TextUtils.isEmpty(message)) {
            message = App.getInstance().getResources().getString(R.string.unknown_error);
        }
        ToastUtils.show(message);
    }

    public abstract void onSuccess(T response);
}
