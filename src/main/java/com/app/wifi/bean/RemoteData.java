package com.app.wifi.bean;

import java.util.Map;

/**
 * The remote config answer: {"status": 0, "data": {"key": "value"}}.
 */
public class RemoteData {
    public static final int NORMAL = 0;
    public static final int CLOSED = 1;

    private int status;
    private Map<String, Object> data;

    public int getStatus() {
        return status;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
