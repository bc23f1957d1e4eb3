/*
 * Contract for every presenter: start work, report errors, collect and drop Rx disposables, and
 * detach.
 */
package com.brirovio.sina.dr.mvpbase;

import io.reactivex.disposables.Disposable;

/**
 * 所有P层基类需要实现的接口
 *
 */
public interface BasePresenter {

  void start();
  void handleError(Throwable throwable);
  void unsubscribe();
  void addDisposable(Disposable subscription);
  /**
   * presenter的detach方法
   */
  void detach();
}
