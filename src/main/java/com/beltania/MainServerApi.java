/*
 * Collects form fields and POSTs them to one endpoint on a background AsyncTask, then hands the
 * response body to a sendListener on the main thread. Callers add pairs and then call send; send
 * gives the current list to a new task and starts a fresh list, so pairs added later go with the
 * next request. The HttpClient, HttpPost and result field are shared by every task this object
 * starts. The request object is built only in the constructors, so the endpoint has to be given
 * there.
 */
package com.beltania;

import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MainServerApi {

    private String url=null;
    private URI uri=null;
    private HttpClient httpClient=new DefaultHttpClient();
    private HttpPost httpPost;
    private List<NameValuePair> listValue;
    private HttpResponse httpResponse;
    private String json_result;
    private sendListener listener;


    public MainServerApi(){
        if(url!=null&&!url.isEmpty())
            httpPost=new HttpPost(url);
        else
        if(uri!=null&&uri.getPath()!=null&&!uri.getPath().isEmpty())
            httpPost=new HttpPost(uri);
        listValue=new ArrayList<NameValuePair>(2);
    }
    public MainServerApi(String _url){
        // An empty address leaves httpPost unset and url null.
        if(!_url.isEmpty()){
            httpPost=new HttpPost(_url);
            url=_url;
        }
        listValue=new ArrayList<NameValuePair>(2);
    }
    public MainServerApi(URI _uri){
        if(_uri.getPath()!=null&&!_uri.getPath().isEmpty()){
            httpPost=new HttpPost(_uri);
            uri=_uri;
        }
        listValue=new ArrayList<NameValuePair>(2);
    }
    public void setUrl(String _url){
        url=_url;
    }
    public void setUrl(URI _uri){
        uri=_uri;
    }


    public void set(List<NameValuePair> _list){
        // An empty list is ignored and the current pairs stay; otherwise the caller's own list
        // object becomes the one that is sent.
        if(_list.size()>0)
            listValue=_list;
    }
    public void add(List<NameValuePair> _list){
        if(_list.size()>0)
            listValue.addAll(_list);
    }


    public void add(String _key,String _value){
        // Pairs with an empty key are dropped; an empty value is kept.
        if(!_key.isEmpty())
            listValue.add(new BasicNameValuePair(_key, _value));
    }
    /**
     * Each call starts a new task with the pairs collected so far and returns at once; later pairs
     * go to a new list.
     */
    public void send(){
        new send_info().execute();
        // This must come after the task is created, because the task copies the list reference in
        // its field initializer; replacing the list first would send an empty one.
        listValue=new ArrayList<NameValuePair>(2);
    }

    public void setSendListener(sendListener _listener) {   listener = _listener;}
    private class send_info extends AsyncTask<Void, Void, Void> {
        private final List<NameValuePair> pairs=listValue;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Form-encodes every pair collected before this send.
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                httpResponse = httpClient.execute(httpPost);
                if(httpResponse!=null){
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String bufferedStrChunk = null;
                    try
                    {
                        // readLine strips line breaks, so a body of two lines "a" and "b" arrives
                        // as "ab".
                        while((bufferedStrChunk = bufferedReader.readLine()) != null){
                            stringBuilder.append(bufferedStrChunk);
                        }
                        Log.d("resulttt",stringBuilder.toString());
                    }
                    catch (NetworkOnMainThreadException ex){//main thread
                        json_result = stringBuilder.toString();
                    }
                    finally {
                        bufferedReader.close();
                    }
                    // Reached after the reader is closed; this is the text handed to the listener.
                    json_result = stringBuilder.toString();
                }
                else
                    json_result="";
            }
            catch (NullPointerException npe){
                json_result="";
            }
            catch (IOException ioe){
                json_result="";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread; with no listener set, the result is discarded.
            if(listener!=null){
                listener.after(json_result);

            }

        }
    }

    public interface sendListener {
        public void after(String json_result);
    }

}
