/*
 * Gates android.util.Log output behind two process-wide switches, both on at start. Debug and info
 * lines follow isDebugOn, while error lines and both stack-trace dumps follow reportError.
 * Messages that Utils.isEmpty rejects and null traces are skipped.
 */
package com.welnorel.wearcam.safefirst.helpers;

import android.util.Log;

import com.welnorel.wearcam.safefirst.utils.Utils;

    public class Logger{
        public static boolean isDebugOn = true;
        public static boolean reportError = true;

        public static boolean  isDebugOn(){ return isDebugOn;  }

        public  static  void logd(String key, String meg){
            if(isDebugOn&&!Utils.isEmpty(meg)){
                Log.d(key, meg);
            }
        }

        public  static  void logi(String key, String meg){
            if(isDebugOn&&!Utils.isEmpty(meg))
                Log.i(key, meg);
        }

        public  static  void loge(String key, String meg){
            if(reportError&&!Utils.isEmpty(meg))
                Log.e(key, meg);
        }

        /**
         * Each frame goes out as its own debug line, and this method is gated by reportError, not
         * isDebugOn.
         */
        public  static  void logsd(String key, StackTraceElement[] message){
            if(reportError&&message!=null)
                for (StackTraceElement messag : message) {
                    Log.d(key, messag.toString());
                }
        }

        public  static  void logse(String key, StackTraceElement[] message){
            if(reportError&&message!=null)
                for (StackTraceElement messag : message) {
                    Log.e(key, messag.toString());
                }
        }

        /**
         * Only isDebugOn changes; reportError keeps its value.
         */
        public static void setDebug(boolean isForDebug){ isDebugOn = isForDebug; }

    }
