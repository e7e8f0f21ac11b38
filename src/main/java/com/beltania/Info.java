/*
 * Wraps one MainServerApi bound to the fixed endpoint: each ask call queues form fields and sends
 * them, and the server's reply text comes back through the askListener set by the caller. Replies
 * that arrive while no listener is set are dropped.
 */
package com.beltania;

import android.content.Context;
import android.util.Log;

public class Info {

    private MainServerApi server;
    private askListener listener;
    public final Context c;

    public Info(Context _c){
        c=_c;
        server = new MainServerApi(Defines.pathToSite);
        server.setSendListener(new MainServerApi.sendListener() {
            @Override
            public void after(String json_result) {
                // This runs on the main thread, since MainServerApi calls it from onPostExecute.
                if(listener!=null){
                    listener.after(json_result);
                    Log.d("resulttttt",json_result);
                }
            }
        });
    }


    public void setAskListener(askListener _listener) { listener = _listener; }

    public void delete(){

    }
    public void ask(String _records){
        server.add(Defines.jobs,_records);
        server.send();
    }
    public void ask(String content,String day,String month,String year,String shareOn){
        server.add(Defines.day,day);
        server.add(Defines.month,month);
        server.add(Defines.year,year);
        server.add(Defines.content,content);
        // Key and value are both shareOn; an empty shareOn adds nothing, because add skips empty
        // keys.
        server.add(shareOn,shareOn);
        server.send();
    }

    public interface askListener{
        public void after(String jsonResult);
    }
}
