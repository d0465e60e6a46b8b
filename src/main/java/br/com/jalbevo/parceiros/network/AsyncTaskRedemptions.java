/*
 * Runs RedemptionsRequestV2 on a background thread with the context and mapper given to setVars,
 * and shows the refresh indicator from onPreExecute. The request object is created and dropped
 * rather than kept. The listener only receives a null result once the work has ended.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.jalbevo.parceiros.OnTaskCompleted;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class AsyncTaskRedemptions extends AsyncTask<String,String,Void> {

    private OnTaskCompleted listener;
    private WeakReference<Context> context;
    private ObjectMapper mapper;
    private WeakReference<SwipeRefreshLayout> swipeRefreshLayout;

    @Override
    protected void onPreExecute() {
        swipeRefreshLayout.get().setRefreshing(true);
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            // Only the constructor's own effects matter here. Its exceptions are printed and the
            // task still completes normally.
            new RedemptionsRequestV2(context.get(), mapper);
        } catch (ExecutionException e){
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Void result) {
        // result is always null, because doInBackground returns null on every path, whether it
        // succeeds or fails.
        listener.onTaskCompleted(result);
    }

    public void setVars(Context baseContext, ObjectMapper mpr, SwipeRefreshLayout mSwipeRefreshLayout){
        context = new WeakReference<>(baseContext);
        mapper = mpr;
        swipeRefreshLayout = new WeakReference<>(mSwipeRefreshLayout);
    }

    public AsyncTaskRedemptions(OnTaskCompleted listener){
        this.listener=listener;
    }

}
