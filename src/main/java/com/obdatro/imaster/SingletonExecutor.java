/*
 * Holds one process-wide TaskExecutor through a single-constant enum, so its thread pool is built
 * once, on first use of INSTANCE. The pool mode comes from the "MODE_TACTICS" value under
 * "threadpool", so ConfigCache must already be loaded by then. Results come back through
 * resultHandler, which calls each action's onResult.
 */
package com.obdatro.imaster;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.ThreadPoolManager;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.logger.Logger;

// 定义单元素的枚举类
public enum SingletonExecutor {
	// 定义一个枚举的元素，它就代表了Singleton（单例）对象。
	INSTANCE;
	private TaskExecutor runner;
	// 定义一个SingletonExecutor类的构造器，那么已经隐藏起来
	private SingletonExecutor() {
		runner = new TaskExecutor();
	}

	public TaskExecutor getRunner() {
		return runner;
	}

	public class TaskExecutor {
		private ThreadPoolManager executor = null;
		/**
		 * Created without a Looper argument, so it binds to the looper of the thread that builds
		 * the executor. msg.what becomes the result code and msg.getData() the bundle passed to
		 * onResult.
		 */
		private Handler resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CompatAction.Action action = (CompatAction.Action) msg.obj;
				if (action != null) {
					try {
						//取当前的应用context
						Context context = NetUtils.getContext().getApplicationContext();
						action.onResult(context, new Integer(msg.what), msg.getData());
					} catch (Throwable e) {
						Logger.log(getClass(), "线程回调Action发生错误：" + e.getLocalizedMessage());
					}
				}
			}
		};

		TaskExecutor() {
			// 线程池的配置取自配置文件
			executor = new ThreadPoolManager(ConfigCache.getValue("threadpool", "MODE_TACTICS"), resultHandler);
		}

		public ThreadPoolManager getExecutor() {
			return executor;
		}
	}
}
