/*
 * Runs one blocking HTTP call and wraps the decoded reply in a ResultData object of a chosen
 * class, which is DefaultResults unless another is given.
 */
package com.jalvirex.adf.invocation.http;

import com.obdatro.imaster.config.ReflectUtil;
import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.logger.Logger;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.core.ResultData;
import com.jalvirex.adf.invocation.results.DefaultResults;

public class SyncHttpInvoker{

    private HttpRequestSender sender = null;
    private Class resultClass = null;

    public SyncHttpInvoker(Class resultClass) {
        this.sender = new HttpRequestSender();
        this.resultClass = resultClass;
    }

    public SyncHttpInvoker() {
        this(DefaultResults.class);
    }


    public ResultData invoke(String url, RequestParams params, int requestMethod){
        Logger.log("同步HTTP 请求  URL:[" + url + "] METHOD:[" + (requestMethod == 0 ? "GET" : "POST") + "]");
        // params must be non-null here, because toString is called for logging even though the
        // sender accepts null.
        Logger.log(SyncHttpInvoker.class.getName()+"请求参数:["+params.toString()+"]");
        // 1 为 POST，0 为 GET
        byte[] resultByte = requestMethod == 1 ? sender.post(url, params) : requestMethod == 0 ? sender.get(url, params) : null;
        // Null bytes come from a non-200 reply or from a requestMethod other than 0 or 1. Such a
        // method sends nothing, though the log above labels it POST.
        String resultStr = StringUtils.bytesToString(resultByte);
        Logger.log(HttpRequestSender.class,"返回结果:  "+ resultStr);

        // The result class is instantiated by name, with the decoded reply string as its argument.
        return (ResultData) ReflectUtil.createInstance(this.resultClass.getName(), resultStr);
    }


}
