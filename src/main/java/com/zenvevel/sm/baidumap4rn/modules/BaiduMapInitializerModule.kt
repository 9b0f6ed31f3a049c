/*
 * Exposes two promise-returning methods to React Native JavaScript under the module name
 * "BaiduMapInitializer", for starting the Baidu map SDK and recording privacy consent. baiduInit
 * listens for the SDK's permission-check broadcasts, arms a five-second fallback timer, and then
 * calls SDKInitializer.initialize. The broadcast and the timer share one atomic flag, so whichever
 * comes first settles the promise. agreePrivacy sets the consent flag on both the map SDK and
 * LocationClient.
 */
package com.zenvevel.sm.baidumap4rn.modules

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import com.baidu.location.LocationClient
import com.baidu.mapapi.SDKInitializer
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.atomic.AtomicBoolean

class BaiduMapInitializerModule(private val context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {

  private val emitter by lazy {
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
  }

  override fun canOverrideExistingModule(): Boolean {
    return true
  }

  override fun getName(): String {
    return "BaiduMapInitializer"
  }

  @ReactMethod
  fun baiduInit(promise: Promise) {
    try {
      val handler = Handler(Looper.getMainLooper())
      // The receiver and the timer both call compareAndSet on this flag, so only the first of them
      // reaches the promise.
      val resolved = AtomicBoolean(false)
      val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
          if (!resolved.compareAndSet(false, true)) return
          try {
            // A broadcast that does get through unregisters the receiver, so later broadcasts are
            // ignored; a failed unregister is swallowed so the promise still settles.
            ctx.unregisterReceiver(this)
          } catch (_: Throwable) {}
          if ("permission check ok" == intent.action) {
            promise.resolve(null)
          } else {
            // A missing extra gives 0, so the promise rejects with code "0"; the message is the
            // action string.
            val code = intent.getIntExtra("error_code", 0)
            promise.reject(code.toString(), intent.action)
          }
        }
      }

      val filter = IntentFilter().apply {
        addAction("permission check ok")
        addAction("permission check error")
      }
      // The same context object is used to unregister the receiver in the timeout callback below.
      val activity = context.currentActivity ?: context.applicationContext
      // The receiver is registered before initialize runs, so a broadcast sent during
      // initialization is caught.
      activity.registerReceiver(receiver, filter)
      val safeReceiver = receiver
      handler.postDelayed({
        if (!resolved.compareAndSet(false, true)) return@postDelayed
        try {
          activity.unregisterReceiver(safeReceiver)
        } catch (_: Throwable) {}
        // Fallback: resolve if no broadcast arrived within the timeout
        promise.resolve(null)
      }, 5000)

      // Initialize Baidu SDK
      SDKInitializer.initialize(context.applicationContext)
    } catch (e: Throwable) {
      e.printStackTrace()
      // Reject instead of crashing on any failure
      try {
        promise.reject("BAIDU_INIT_ERROR", e.message, e)
      } catch (_: Throwable) {
        // ignore promise failure
      }
    }
  }

  @ReactMethod
  fun agreePrivacy(promise: Promise) {
    try {
      // Both SDKs are marked as agreed before the promise resolves.
      SDKInitializer.setAgreePrivacy(context.applicationContext, true)
      LocationClient.setAgreePrivacy(true)
      promise.resolve(null)
    } catch (e: Throwable) {
      e.printStackTrace()
      try {
        promise.reject("AGREE_PRIVACY_ERROR", e.message, e)
      } catch (_: Throwable) {
        // ignore promise failure
      }
    }
  }
}
