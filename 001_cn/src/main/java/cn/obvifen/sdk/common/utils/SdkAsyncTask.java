/*
 * Runs doInBackground on a new thread, then posts to the owner activity's UI thread, where
 * onCancelled runs if cancel was called first and onPostExecute runs otherwise.
 */
package cn.obvifen.sdk.common.utils;

import android.app.Activity;

/**
 * 后台执行 doInBackground，结束后在所属 Activity 的UI线程中回调
 */
public abstract class SdkAsyncTask<T> {
	private volatile boolean cancelled = false;
	private Thread worker;

	public abstract Activity getOwnerActivity();

	protected abstract T doInBackground();

	protected abstract void onCancelled();

	protected abstract void onPostExecute(T result);

	public void execute() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				final T result = doInBackground();
				getOwnerActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The volatile flag is read only at this point, so a cancel that comes
						// after doInBackground has finished still suppresses onPostExecute.
						if (cancelled) {
							onCancelled();
						} else {
							onPostExecute(result);
						}
					}
				});
			}
		});
		worker.start();
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning && worker != null) {
			worker.interrupt();
		}
	}
}
