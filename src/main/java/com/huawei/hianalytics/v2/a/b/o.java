/*
 * Builds a report of type f for a batch of c items, first choosing a session id and key, then
 * attaching a header made from the key, SDK and app fields taken from the shared config, and one
 * entry for each item that passes a time check. Stored session values are reused unless none exist
 * or more than 12 hours have passed, when new ones are generated and saved with the current time.
 * A second entry point wraps e and a arrays into c items for this builder.
 */
package com.huawei.hianalytics.v2.a.b;

import android.content.Context;
import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class o {
   private static com.huawei.hianalytics.v2.a.a.b a(com.huawei.hianalytics.a.c config, Context context) {
      com.huawei.hianalytics.v2.a.a.b appInfo = new com.huawei.hianalytics.v2.a.a.b();
      a(appInfo, config, context);
      return appInfo;
   }

   static com.huawei.hianalytics.v2.a.a.f a(List<c> items, Context context) {
      com.huawei.hianalytics.a.c config = h.a().d();
      long lastTime = config.r();
      long now;
      String sessionId;
      String sessionKey;
      // A stored time of 0 means no session yet; the key is computed from the new id and both are
      // saved with now, so later calls can reuse them.
      if (lastTime == 0L) {
         now = System.currentTimeMillis();
         sessionId = com.huawei.hianalytics.util.d.a();
         sessionKey = com.huawei.hianalytics.util.d.c(sessionId);
         com.huawei.hianalytics.util.e.a(now, sessionId, sessionKey, config);
      } else {
         now = System.currentTimeMillis();
         // the session is renewed after 12 hours
         if (now - lastTime > 43200000L) {
            sessionId = com.huawei.hianalytics.util.d.a();
            sessionKey = com.huawei.hianalytics.util.d.c(sessionId);
            com.huawei.hianalytics.util.e.a(now, sessionId, sessionKey, config);
         } else {
            // Strict > means an elapsed 43200000 ms exactly still reuses the stored id and key, as
            // does 39600000 ms (11 hours).
            sessionId = config.q();
            sessionKey = config.p();
         }
      }

      com.huawei.hianalytics.v2.a.a.f report = new com.huawei.hianalytics.v2.a.a.f(sessionId);
      report.a(a(sessionKey));
      report.a(a(config));
      report.a(a(config, context));
      List<com.huawei.hianalytics.v2.a.a.a> events = new ArrayList<>();
      long checkTime = System.currentTimeMillis();
      Iterator<c> iterator = items.iterator();

      while(iterator.hasNext()) {
         c item = iterator.next();
         // One checkTime serves every item; items whose a(checkTime) is true are dropped, the
         // others become entries tagged with sessionId, and an empty list still yields a report
         // with no events.
         if (!item.a(checkTime)) {
            events.add(item.a(sessionId));
         }
      }

      report.a(events);
      return report;
   }

   private static com.huawei.hianalytics.v2.a.a.g a(String key) {
      com.huawei.hianalytics.v2.a.a.g head = new com.huawei.hianalytics.v2.a.a.g();
      head.a(key);
      m holder = h.a();
      head.c(holder.d().o());

      String message;
      try {
         // Callback a writes the timestamp and encoded bytes back into head; if the algorithm or
         // native library is missing, the error is only logged and head is returned as built so
         // far.
         com.huawei.hianalytics.d.a.a(head.a(), holder.d().v(), new a(head));
      } catch (NoSuchAlgorithmException e) {
         message = "generateHeadData(): NoSuchAlgorithmException";
         com.huawei.hianalytics.b.b.c("HiAnalytics", message);
      } catch (UnsatisfiedLinkError e) {
         message = "generateHeadData(): UnsatisfiedLinkError";
         com.huawei.hianalytics.b.b.c("HiAnalytics", message);
      }

      return head;
   }

   private static com.huawei.hianalytics.v2.a.a.h a(com.huawei.hianalytics.a.c config) {
      com.huawei.hianalytics.v2.a.a.h sdkInfo = new com.huawei.hianalytics.v2.a.a.h();
      a(sdkInfo, config);
      return sdkInfo;
   }

   static List<c> a(com.huawei.hianalytics.v2.a.a.e[] events, com.huawei.hianalytics.v2.a.a.a[] actions) {
      // Sized to hold both arrays; all events come first, wrapped in d, then all actions, wrapped
      // in a.
      List<c> list = new ArrayList<>(events.length + actions.length);
      for (com.huawei.hianalytics.v2.a.a.e event : events) {
         list.add(new d(event));
      }

      for (com.huawei.hianalytics.v2.a.a.a action : actions) {
         list.add(new com.huawei.hianalytics.v2.a.b.a(action));
      }

      return list;
   }

   private static void a(com.huawei.hianalytics.v2.a.a.b appInfo, com.huawei.hianalytics.a.c config, Context context) {
      if (appInfo != null) {
         String first = "";
         String second = "";
         // First match wins: m(), then t(), then h(); a field no branch sets stays empty.
         if (!TextUtils.isEmpty(config.m())) {
            second = config.m();
         } else if (!TextUtils.isEmpty(config.t())) {
            first = config.t();
         } else if (!TextUtils.isEmpty(config.h())) {
            second = com.huawei.hianalytics.util.e.a(config);
            if (TextUtils.isEmpty(second)) {
               first = com.huawei.hianalytics.util.e.a(config, context);
            }
         } else if (TextUtils.isEmpty(config.h()) && config.d() && config.c()) {
            second = config.n();
            if (TextUtils.isEmpty(second)) {
               // When n() is empty too, a generated value is written back with config.h(second).
               second = com.huawei.hianalytics.util.n.c();
               config.h(second);
            }
         }

         appInfo.c(com.huawei.hianalytics.util.e.b(config, context));
         appInfo.f(config.v());
         appInfo.d(first);
         appInfo.b(config.f());
         appInfo.a(second);
         appInfo.e(config.g());
      }
   }

   private static void a(com.huawei.hianalytics.v2.a.a.h sdkInfo, com.huawei.hianalytics.a.c config) {
      sdkInfo.b(config.h());
      sdkInfo.f(config.i());
      sdkInfo.g(config.j());
      sdkInfo.c(config.k());
      sdkInfo.d(config.l());
      sdkInfo.a(config.s());
      sdkInfo.e(config.a());
   }

   private static class a implements com.huawei.hianalytics.d.a.a_2 {
      private com.huawei.hianalytics.v2.a.a.g a;

      public a(com.huawei.hianalytics.v2.a.a.g head) {
         this.a = head;
      }

      @Override
      public void a(long timestamp, byte[] data) {
         this.a.e(String.valueOf(timestamp));
         this.a.d(com.huawei.hianalytics.util.g.a(data));
      }
   }
}
