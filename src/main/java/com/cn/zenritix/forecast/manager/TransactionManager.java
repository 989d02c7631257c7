/*
 * Runs ProcessSource jobs on a shared pool of four threads through a process-wide singleton.
 * Callers register a ProcessSource class with putProcessSource and call start. They then call
 * sendRequest with the class or its name, an input object and a HandResults callback. A
 * TransactionTask on a pool thread checks the registration, reuses a cached instance or builds one
 * by reflection, runs processingData and hands the return value to the callback. onDestory shuts
 * the pool, drops both maps and clears the singleton, so a later getInstance creates a fresh
 * manager; requests made while stopped or destroyed are only logged.
 */
package com.cn.zenritix.forecast.manager;

import com.cn.zenritix.forecast.util.MLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransactionManager {

  public final static String TAG = "TransactionManager";
  /**
   * Caches built instances by class name; values are weak, so an idle ProcessSource can be
   * collected and is rebuilt on its next request.
   */
  private WeakHashMap<String, WeakReference<ProcessSource>> processSourceMap = new WeakHashMap<String, WeakReference<ProcessSource>>();
  /**
   * Registry of allowed sources; each class name maps to itself, and the value is the name later
   * passed to Class.forName.
   */
  private Map<String, String> processClassMap = new HashMap<String, String>();
  private static TransactionManager manager = null;
  /**
   * At most four jobs run at once; further tasks wait in the executor's queue.
   */
  private ExecutorService threadPool = Executors.newFixedThreadPool(4);
  private boolean isRuning = false;
  private boolean isDestory = false;

  private TransactionManager() {

  }

  public synchronized void start() {
    if (!isDestory()) {
      isRuning = true;
    } else {
      MLog.v(TAG, "事务管理器已经注销");
    }
  }

  public synchronized void stop() {
    isRuning = false;
  }

  public synchronized boolean isRuning() {
    return isRuning;
  }

  /**
   * Runs only once: the isDestory flag makes later calls no-ops, and the finally block nulls
   * fields even if shutdown throws.
   */
  public synchronized void onDestory() {
    if (!isDestory()) {
      try {
        this.stop();
        isDestory = true;
        threadPool.shutdown();
        // shutdownNow after shutdown also interrupts running tasks and drops queued ones.
        threadPool.shutdownNow();
      } finally {
        threadPool = null;
        if (processClassMap != null) {
          processClassMap.clear();
        }
        processClassMap = null;
        if (processSourceMap != null) {
          processSourceMap.clear();
        }
        processSourceMap = null;
        // Clearing the singleton lets getInstance build a new manager; anyone still holding this
        // instance sees isDestory true and has requests refused.
        manager = null;
        
        MLog.v(TAG, "已注销事务管理器");

      }
    }
  }

  public synchronized boolean isDestory() {
    return isDestory;
  }

  public static synchronized TransactionManager getInstance() {
    if (manager == null) {
      manager = new TransactionManager();
    }
    return manager;
  }

  public synchronized void putProcessSource(Class<? extends ProcessSource> sourceClass) {
    if (!isDestory()) {
      // Registering the same class twice just overwrites the entry with the same value.
      processClassMap.put(sourceClass.getName(), sourceClass.getName());
    } else {
      MLog.v(TAG, "事务管理器已经注销");
    }
  }

  private synchronized String getProcessSourceValue(String key) {
    String result = null;
    if (!isDestory()) {
      result = processClassMap.get(key);
    }
    return result;
  }

  private synchronized void putProcessWeakReference(String key, WeakReference<ProcessSource> weakReference) {
    if (!isDestory()) {
      processSourceMap.put(key, weakReference);
    }
  }

  private synchronized WeakReference<ProcessSource> getProcessWeakReference(String key) {
    WeakReference<ProcessSource> result = null;
    if (!isDestory()) {
      result = processSourceMap.get(key);
    }
    return result;
  }

  /**
   * Needs an accessible no-argument constructor; any reflection failure is rethrown unchecked and,
   * in run, escapes the task before the callback is reached.
   */
  private final ProcessSource newInstanceProcessSource(String className) {

    try {
      Class<?> c = Class.forName(className);
      ProcessSource source = (ProcessSource) c.newInstance();

      return source;
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    }
  }

  public void sendRequest(String sourceStr, Object resultParameters, HandResults handResults) {
    // The method is not synchronized itself; each state check goes through the synchronized
    // getters.
    if (!isDestory() && isRuning()) {
      TransactionTask transactionTask = new TransactionTask(sourceStr, resultParameters, handResults);

      threadPool.execute(transactionTask);
    } else {
      String reason = null;
      if (isDestory()) {
        reason = "事务管理器已经注销";
      } else {
        reason = "事务管理器未启动";
      }

      MLog.v(TAG, reason);
    }
  }

  public void sendRequest(Class<? extends ProcessSource> sourceClass,
                          Object resultParameters, HandResults handResults) {
    String sourceStr = sourceClass.getName();
    sendRequest(sourceStr, resultParameters, handResults);
  }

  /**
   * Plain runnables skip the registry and instance cache and only share the pool and the
   * started/destroyed checks.
   */
  public void sendRunable(Runnable runnable) {
    if (!isDestory() && isRuning()) {

      threadPool.execute(runnable);
    } else {
      String reason = null;
      if (isDestory()) {
        reason = "事务管理器已经注销";
      } else {
        reason = "事务管理器未启动";
      }
      MLog.v(TAG, reason);
    }
  }

  private class TransactionTask implements Runnable {

    private String sourceStr;
    private Object resultParameters;
    private HandResults handResults;

    public TransactionTask() {

    }

    public TransactionTask(String sourceStr, Object resultParameters,
                           HandResults handResults) {
      this.sourceStr = sourceStr;
      this.resultParameters = resultParameters;
      this.handResults = handResults;
    }


    @Override
    public void run() {

      // An unregistered name stops here with an error log, and the callback is never called.
      String processSourceValue = getProcessSourceValue(sourceStr);
      if (processSourceValue != null) {
        ProcessSource processSource = null;
        WeakReference<ProcessSource> weakReference = getProcessWeakReference(sourceStr);
        if (weakReference != null) {
          processSource = weakReference.get();
          if (processSource == null) {
            processSource = newInstanceProcessSource(processSourceValue);
            WeakReference<ProcessSource> newWeakReference = new WeakReference<ProcessSource>(processSource);
            // The cache key is the registered value, which equals sourceStr because registration
            // maps a name to itself.
            putProcessWeakReference(processSourceValue, newWeakReference);
          }
        } else {
          processSource = newInstanceProcessSource(processSourceValue);
          WeakReference<ProcessSource> newWeakReference = new WeakReference<ProcessSource>(processSource);
          putProcessWeakReference(processSourceValue, newWeakReference);
        }

        // With no callback the job is not run at all, so processingData only runs when someone
        // will receive its result.
        if (handResults != null && processSource != null) {
          try {
            Object results = processSource.processingData(resultParameters);

            handResults.results(results);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          MLog.e(TAG, "结果回调为:" + handResults + ";处理源为:" + processSource);
        }
      } else {
        MLog.e(TAG, "不存在:" + sourceStr);
      }

      // Dropping references after the run keeps the finished task from holding the input and
      // callback alive.
      sourceStr = null;
      resultParameters = null;
      handResults = null;
    }

  }

}
