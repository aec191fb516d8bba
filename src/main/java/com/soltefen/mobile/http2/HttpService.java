package com.soltefen.mobile.http2;

import com.soltefen.mobile.metrics.TimingListener;

import java.util.Map;

public interface HttpService {

    HttpResult get(String url, RequestParams requestParams, Map<String, String> headers);

    boolean ping(String url, RequestParams requestParams);

    boolean postJson(String url, String data, RequestParams requestParams);

    HttpResult post(String url, Object data, Map<String, String> headers, RequestParams requestParams, TimingListener timing);
}
