package model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/** The view model's LiveData, with the short member names the screens call. */
public class LiveValue<T> extends MutableLiveData<T> {
    public LiveValue() {}

    public LiveValue(T value) { super(value); }

    public T d() { return getValue(); }
    public void e(LifecycleOwner owner, Observer<? super T> observer) { observe(owner, observer); }
    public void f(Observer<? super T> observer) { removeObserver(observer); }
    public void g(T value) { setValue(value); }
}
