/*
 * Fetches the dashboard through DashboardRequestV2 on a background thread. It reports either the
 * parsed Dashboard or the string "401" to the listener. setVars must run before execute, because
 * onPreExecute reads the refresh layout and doInBackground reads the context and mapper. The
 * request object is kept in a field so that onPostExecute can read its HTTP status after the
 * background work.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

public class AsyncTaskDashboard extends AsyncTask<String,String,Dashboard> {

    private OnTaskCompleted listener;
    private WeakReference<Context> context;
    private ObjectMapper mapper;
    private WeakReference<SwipeRefreshLayout> swipeRefreshLayout;
    private DashboardRequestV2 dashboardRequestV2;

    @Override
    protected void onPreExecute() {
        swipeRefreshLayout.get().setRefreshing(true);
    }

    @Override
    protected Dashboard doInBackground(String... strings) {
        try {
            // This is stored in the field before the result is read. If the constructor throws,
            // the field stays null and doInBackground returns null.
            dashboardRequestV2 = new DashboardRequestV2(context.get(), mapper);
            return dashboardRequestV2.getDashboardReturn();
        } catch (ExecutionException e){
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Dashboard result) {
        // Null means the constructor threw, so there is no status to check and the null result is
        // passed on.
        if(dashboardRequestV2 == null) {
            listener.onTaskCompleted(result);
            return;
        }
        // Only a 401 changes what is sent: it gives the string "401" instead of the Dashboard. A
        // 200, a 403 or any other code passes result unchanged.
        if(dashboardRequestV2.getResponseReturn() == HttpURLConnection.HTTP_OK || dashboardRequestV2.getResponseReturn() == HttpURLConnection.HTTP_FORBIDDEN) {
            listener.onTaskCompleted(result);
        } else {
            if(dashboardRequestV2.getResponseReturn() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                listener.onTaskCompleted("401");
            } else {
                listener.onTaskCompleted(result);
            }
        }
    }

    public void setVars(Context baseContext, ObjectMapper mpr, SwipeRefreshLayout mSwipeRefreshLayout){
        context = new WeakReference<>(baseContext);
        mapper = mpr;
        swipeRefreshLayout = new WeakReference<>(mSwipeRefreshLayout);
    }

    public AsyncTaskDashboard(OnTaskCompleted listener){
        this.listener=listener;
    }

}
