/*
 * Serves configuration strings by key, preferring values received from a remote endpoint over
 * locally registered defaults. sync builds a query URL and requests it through OKHttpUtils, and
 * its success callback parses the body into RemoteData, records the status and, when the status is
 * NORMAL and data is present, replaces netWorkMaps. getString checks that recorded status first,
 * so a CLOSED status hides every value. Until a normal response arrives, lookups fall back to
 * defaultMaps.
 */
package com.app.wifi.util;

import com.app.wifi.bean.RemoteData;
import com.app.wifi.util.http.GsonUtils;
import com.app.wifi.util.http.OKHttpUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

  public static Map<String, String> defaultMaps = new HashMap<>();
  public static      Map<String, Object>    netWorkMaps = new HashMap<>();


  public static final String CONFIG_HOST = "https://api.xxxxxxxx";

  /**
   * Stays at -1 until a response parses; after that it holds whatever status the server sent,
   * normal or not.
   */
  private int status = -1;

  private RemoteConfig() {
  }

  private static volatile RemoteConfig instance;

  public static RemoteConfig instance() {
    if (instance == null) {
      synchronized (RemoteConfig.class) {
        if (instance == null) {
          instance = new RemoteConfig();
        }
      }
    }

    return instance;
  }

  /**
   * A network value wins over a default, and only defaults are trimmed; a missing key or any
   * exception yields an empty string.
   */
  public String getString(String key) {
    try {
      if (status == RemoteData.CLOSED) {
        return "";
      } else {
        if (netWorkMaps.containsKey(key)) {
          String s =  netWorkMaps.get(key).toString();
          LogUtils.e(key+" from network string :" + s);
          return s;
        } else if (defaultMaps.containsKey(key)) {
          String s = defaultMaps.get(key);
          LogUtils.e(key+" from default string :" + s);
          return s.trim();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    LogUtils.e(key+" is empty");
    return "";
  }

  public String getUrl(String host) {

    String s = "{0}?pkgName={1}&key={2}&versionName={3}&versionCode={4}&channel={5}";
    return MessageFormat.format(s,
            new Object[]{
                    host,
                    "com.swbl.blwifi",
                    1,
                    "1.0.0",
                    180,
                    ""
            });
  }

  public void sync() {
    // The system property config.host, when set, replaces CONFIG_HOST.
    String url = getUrl(System.getProperty("config.host", CONFIG_HOST));
    OKHttpUtils.instance().get(url, new OKHttpUtils.ISyncCallBack() {
      @Override
      public void onFailed(Exception e) {
        LogUtils.e("remoteconfig error:"+ e.getMessage());
      }

      @Override
      public void onSuccess(String response) {
        LogUtils.e("remoteconfig:"+ response);
        RemoteData data = GsonUtils.fromJson(response, RemoteData.class);
        if (data == null) return;
        status = data.getStatus();
        // A non-normal status keeps any earlier netWorkMaps in place.
        if (data.getStatus() != RemoteData.NORMAL) return ;
        if (data.getData() != null) {
          netWorkMaps = data.getData();
        }
      }
    });



  }

}
