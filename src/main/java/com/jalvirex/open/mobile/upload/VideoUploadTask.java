/*
 * Uploads one video file with an HTTP PUT on an AsyncTask background thread and reports to a
 * VideoUploadListener on the main thread. It follows the same path as FilePutTask: a JSON string
 * with url, filePath and authorization goes to execute. upload then returns a JSON string with the
 * status code and, for 200, the body. onUploadResult turns that into onSuccess, onError with the
 * status, or onError(1000) for a null result. The content type is fixed to application/mp4,
 * timeouts are 120 seconds, and close failures are ignored.
 */
package com.jalvirex.open.mobile.upload;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadTask extends AsyncTask<String, Integer, String> {

    private VideoUploadListener listener;
    private static  String TAG = "UFile_put";

    @Override
    protected String doInBackground(String... filePaths) {
        return upload(filePaths);
    }

    @Override
    protected void onPostExecute(String s) {
        onUploadResult(s);
    }

    /**
     * 上传任务构造初始化
     * @param listener 上传结果监听器
     */
    public VideoUploadTask(VideoUploadListener listener){
        this.listener = listener;
    }

    protected String upload(String... filePaths) {
        JSONObject resultJson = null;
        HttpClient httpclient = null;
        FileInputStream fileStream = null;
        try {
            // Only the first argument is read and missing keys become empty strings. An absent
            // filePath makes FileInputStream fail, which the catch turns into null.
            JSONObject jsonObject = new JSONObject(filePaths[0]);
            String url = jsonObject.optString("url");
            HttpPut httpput = new HttpPut(url);
            String dataFilePath = jsonObject.optString("filePath");
            File srcFile = new File(dataFilePath);
            httpput.setHeader("Content-Type", "application/mp4");
            httpput.setHeader("Authorization", jsonObject.optString("authorization"));
            // Read and connect timeouts are 120000 ms each, twelve times those in FilePutTask.
            httpput.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 120000);
            httpput.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 120000);
            httpclient = new DefaultHttpClient();
            fileStream = new FileInputStream(srcFile);
            // The file is streamed as the body, with File.length as its declared length.
            httpput.setEntity(new InputStreamEntity(fileStream, srcFile.length()));
            HttpResponse response = httpclient.execute(httpput);
            resultJson = new JSONObject();
            resultJson.put("code",response.getStatusLine().getStatusCode());

            // Only a 200 response carries the body under data; other codes carry only code.
            if (response.getStatusLine().getStatusCode() == 200) {
                resultJson.put("data",EntityUtils.toString(response.getEntity(), "UTF-8"));
            }

        } catch (Exception e) {
            // Any exception returns null, which onUploadResult reports as error 1000.
            e.printStackTrace();
            return null;
        } finally {
            // Close failures are ignored, and the client is shut down on every exit, including the
            // early return.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ignored) {
                }
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return resultJson != null ? resultJson.toString() : null;
    }

    /**
     * 完成上传
     * @param result 上传结果
     */
    protected void onUploadResult(String result) {
        super.onPostExecute(result);
        if(result==null){
            Log.i(TAG,"@---response is null");
            listener.onError(1000);
            return;
        }
        if(listener != null){
            try {
                JSONObject responseJson = new JSONObject(result);
                // A missing code reads as 0 and goes to onError(0); 200 passes the body to
                // onSuccess.
                int code = responseJson.optInt("code");
                if(code==200){
                    listener.onSuccess(responseJson.optString("data"));
                }else{
                    listener.onError(responseJson.optInt("code"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // A non-null result with no listener throws IllegalArgumentException on the main
            // thread.
            throw new IllegalArgumentException("OnUploadListener can not be null");
        }
    }

    /**数据上传监听器
     * */
    public interface  VideoUploadListener{

        /**上传成功
         * @param data
         */
        public void  onSuccess(String data);

        /**上传失败
         * @param errorCode
         */
        public void  onError(int errorCode);
    }
}
