package jp.talveren.casino.network.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * This class executes code serially, on a non ui thread. 
 * The result is posted on the UI thread.
 * 
 * @param <Param> The input passed to the background work
 * @param <Result> The result posted back to the UI thread
 */
public abstract class SerialExecutor<Param, Result> {
	// CONSTANTS
	private final static String LOG_TAG = SerialExecutor.class.getSimpleName();

	// MEMBERS
	private boolean mIsCancelled;
	protected SerialExecutor<Param, Result>.BackgroundLooperThread mLooperThread;
	protected BackgroundLooperHandler<Param, Result> mBgHandler;
	// Counted down once the background thread has set mBgHandler.
	private final CountDownLatch mBgHandlerReady = new CountDownLatch(1);
	protected final InternalHandler<Param, Result> mInternalHandler;

	// CONSTRUCTOR
	public SerialExecutor() {
		// The Handler is bound to the looper of the thread that builds this executor, so
		// onPostExecute runs there, which is normally the UI thread.
		mInternalHandler = new InternalHandler<Param, Result>(this);
		mLooperThread = new BackgroundLooperThread();
		mLooperThread.start();
		mIsCancelled = false;
	}

	// METHODS
	/**
	 * Kick off the execution
	 * 
	 * @param data
	 */
	protected void execute(Param data) {
		// mBgHandler is set on the background thread after start(), so execute right after
		// construction waits for it.
		try {
			mBgHandlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		final Message msg = Message.obtain(mBgHandler,
				BackgroundLooperHandler.DO_WORK, data);
		mBgHandler.sendMessage(msg);
	}

	public boolean isCancelled() {
		return mIsCancelled;
	}

	/**
	 * Marks the executor as cancelled; work already running still completes, but its result is
	 * dropped before onPostExecute. The background looper then quits, ending its thread.
	 */
	public void cancell() {
		mIsCancelled = true;
		if (mBgHandler != null) {
			mBgHandler.getLooper().quit();
		}
	}

	protected abstract Result doInBackground(Param params);

	protected abstract void onPostExecute(Result result);

	// INNER CLASSES
	private static class InternalHandler<Param, Result> extends Handler {
		/**
		 * The weak reference lets the executor be garbage-collected while messages are still
		 * queued; in that case the result is silently dropped.
		 */
		private WeakReference<SerialExecutor<Param, Result>> mOuterClass;

		public static final int POST_RESULT = 1;

		public InternalHandler(SerialExecutor<Param, Result> outerClass) {
			mOuterClass = new WeakReference<SerialExecutor<Param, Result>>(
					outerClass);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_RESULT:
				Log.d(LOG_TAG, "POST_RESULT: posting result to callback");
				// Post the current result
				SerialExecutor<Param, Result> executor = mOuterClass.get();
				// Cancellation is checked again here, because it may happen after the background
				// work has finished.
				if (executor != null && !executor.isCancelled()) {
					executor.onPostExecute((Result) msg.obj);
				}
				break;
				
			default:
				super.handleMessage(msg);
			}
		}
	}

	private class BackgroundLooperThread extends Thread {
		@Override
		public void run() {
			// Looper.prepare must run on this thread before the Handler is created, or the Handler
			// has no looper to bind to. Looper.loop blocks for the rest of the thread's life.
			super.run();
			Looper.prepare();
			//this runs on a background thread
			mBgHandler = new BackgroundLooperHandler<Param, Result>(SerialExecutor.this);
			mBgHandlerReady.countDown();
			Looper.loop();
		}
	}

	/**
	 * This handler is an interior class that handles messages asynchronously.
	 */
	private static class BackgroundLooperHandler<Param, Result> extends Handler {
		public static final int DO_WORK = 1;
		private WeakReference<SerialExecutor<Param, Result>> mOuterClass;
		
		public BackgroundLooperHandler(SerialExecutor<Param, Result> outerClass) {
			mOuterClass = new WeakReference<SerialExecutor<Param, Result>>(outerClass);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_WORK:
				Log.d(LOG_TAG, "DO_WORK: handling background message ");
				SerialExecutor<Param, Result> executor = mOuterClass.get();
				// When the executor is cancelled or collected, the work is skipped and no result
				// is posted at all.
				if (executor != null && !executor.isCancelled()) {
					Result r = executor.doInBackground((Param) msg.obj);
					msg = Message.obtain(
							executor.mInternalHandler,
							InternalHandler.POST_RESULT,
							r);
					executor.mInternalHandler.sendMessage(msg);
				}
				break;
				
			default:
				super.handleMessage(msg);
			}
		}
	}
}
