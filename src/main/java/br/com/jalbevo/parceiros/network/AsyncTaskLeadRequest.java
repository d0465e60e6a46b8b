/*
 * Builds a LeadRequestV2 for a Usuario on a background thread and hands the request object to the
 * listener on the main thread. setVars must be called before execute to supply the context, which
 * is held weakly, and the user.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.AsyncTask;

import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.model.Usuario;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class AsyncTaskLeadRequest extends AsyncTask<String,String,Void>{

    private OnTaskCompleted listener;
    private WeakReference<Context> context;
    private Usuario user;
    private LeadRequestV2 leadRequestV2;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            // The request runs inside its constructor. If that throws, leadRequestV2 stays null
            // and the listener receives null.
            leadRequestV2 = new LeadRequestV2(context.get(), user);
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
        // There is no cancel check; AsyncTask itself skips onPostExecute for a cancelled task.
        listener.onTaskCompleted(leadRequestV2);
    }

    public void setVars(Context baseContext, Usuario usr){
        context = new WeakReference<>(baseContext);
        user = usr;
    }

    public AsyncTaskLeadRequest(OnTaskCompleted listener){
        this.listener=listener;
    }

}
