/*
 * Runs ClientsIndicationRequestV2 off the main thread and hands the finished request object to the
 * listener. setVars must be called before execute, because onPreExecute reads the refresh layout
 * and doInBackground reads the context and mapper. The context and the layout are held through
 * weak references.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.jalbevo.parceiros.OnTaskCompleted;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class AsyncTaskClientsIndicationRequest extends AsyncTask<String,String,Void> {

    private OnTaskCompleted listener;
    private WeakReference<Context> context;
    private ObjectMapper mapper;
    private WeakReference<SwipeRefreshLayout> swipeRefreshLayout;
    private ClientsIndicationRequestV2 clientsIndicationRequestV2;

    @Override
    protected void onPreExecute() {
        swipeRefreshLayout.get().setRefreshing(true);
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            // The request does its work inside its constructor. If that throws, the field stays
            // null and the listener later receives null.
            clientsIndicationRequestV2 = new ClientsIndicationRequestV2(context.get(), mapper);
        } catch (ExecutionException e){
            e.printStackTrace();
        } catch (InterruptedException e) {
            // An interrupt is printed only when the task was not cancelled, so interrupts caused
            // by cancel pass silently.
            if(!isCancelled()) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Void result) {
        if(!isCancelled()) {
            // Only the request object is passed on; this class never turns off the refresh
            // indicator started in onPreExecute.
            listener.onTaskCompleted(clientsIndicationRequestV2);
        }
    }

    public void setVars(Context baseContext, ObjectMapper mpr, SwipeRefreshLayout mSwipeRefreshLayout){
        context = new WeakReference<>(baseContext);
        mapper = mpr;
        swipeRefreshLayout = new WeakReference<>(mSwipeRefreshLayout);
    }

    public AsyncTaskClientsIndicationRequest(OnTaskCompleted listener){
        this.listener=listener;
    }

}
