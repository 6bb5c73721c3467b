/*
 * Base callback that parses a JSON success body into the type fixed at construction and passes it
 * to onSuccess; when the parse result is null it calls onError instead, with code -3.
 */
package br.com.mibevel.provider.utils;

import android.support.annotation.NonNull;

import br.com.mibevel.provider.model.MibevelError;

import com.google.gson.Gson;

import java.lang.reflect.Type;

@SuppressWarnings("unused")
public abstract class ServiceObserver<T> {

    /**
     * A Type rather than a Class, so generic targets such as a list type from a TypeToken can be
     * parsed.
     */
    private final Type type;

    @SuppressWarnings("unchecked")
    public ServiceObserver(Class<T> clazz) { this.type = clazz; }

    @SuppressWarnings("unchecked")
    public ServiceObserver(Type clazz) { this.type = clazz; }

    @SuppressWarnings("unchecked")
    public void returnSuccess(String json) {
        T result = new Gson().fromJson(json, type);
        // Gson returns null for an empty body, so an empty reply ends here.
        if (result == null) {
            MibevelError error = new MibevelError();
            error.setCode(-3);
            this.onError(error);
        } else {
            this.onSuccess(result);
        }
    }

    public abstract void onSuccess(@NonNull T t);

    public abstract void onError(@NonNull MibevelError mibevelError);
}
