package com.tormelin.zone.style;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task in the manner of the platform's AsyncTask: doInBackground runs on a worker
 * thread, one task after another (serial executor), and onPostExecute / onCancelled on the main
 * thread. Runnables may be queued on the same executor with execute(Runnable).
 */
public abstract class AsynTask19<Params, Progress, Result> {

	private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
	private static final int MAXIMUM_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
	private static final int KEEP_ALIVE = 1;

	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

	/** The pool that the serial executor hands its work to. */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			KEEP_ALIVE, TimeUnit.SECONDS, POOL_WORK_QUEUE, new AsyncTaskThreadFactory());

	/** Runs the queued work one item at a time, in order. */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	private static final Handler HANDLER = new ResultHandler();

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private final WorkerCallable<Params, Result> worker;
	private final FutureTask<Result> future;

	private volatile Status status = Status.PENDING;

	final AtomicBoolean taskInvoked = new AtomicBoolean();
	private final AtomicBoolean cancelled = new AtomicBoolean();

	@SuppressWarnings("unchecked")
	public AsynTask19() {
		worker = new AsyncTaskCallable(this);
		future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				try {
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					// the result is posted by the worker
				} catch (ExecutionException e) {
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	/** Queues a runnable on the serial executor. */
	public static void execute(Runnable runnable) {
		SERIAL_EXECUTOR.execute(runnable);
	}

	private void postResultIfNotInvoked(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	Result postResult(Result result) {
		Message message = HANDLER.obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	public final Status getStatus() {
		return status;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	public final AsynTask19<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	public final AsynTask19<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (status != Status.PENDING) {
			throw new IllegalStateException(status == Status.RUNNING ? "Cannot execute task: the task is already running."
					: "Cannot execute task: the task has already been executed (a task can be executed only once)");
		}
		status = Status.RUNNING;
		onPreExecute();
		worker.params = params;
		exec.execute(future);
		return this;
	}

	protected final void publishProgress(Progress... values) {
		if (!isCancelled()) {
			HANDLER.obtainMessage(MESSAGE_POST_PROGRESS, new TaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	/** The work of one task: doInBackground with the parameters given to execute. */
	abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	private static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
		Runnable active;

		public synchronized void execute(final Runnable r) {
			tasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			if (active == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			if ((active = tasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(active);
			}
		}
	}

	private static class TaskResult<Data> {
		final AsynTask19 task;
		final Data[] data;

		TaskResult(AsynTask19 task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private static class ResultHandler extends Handler {

		ResultHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					result.task.finish(result.data[0]);
					break;
				case MESSAGE_POST_PROGRESS:
					result.task.onProgressUpdate(result.data);
					break;
			}
		}
	}
}
