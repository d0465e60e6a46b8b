/*
 * Requests a TokenParceiro through TokenRequestParceirosV2 on a background thread, using the
 * context, pass and name given to setVars. It passes the token to the listener, or null if the
 * request threw.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.AsyncTask;

import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.model.TokenParceiro;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class AsyncTaskTokenParceiros extends AsyncTask<String,String,TokenParceiro>{
    private OnTaskCompleted listener;
    private WeakReference<Context> context;
    private String pass;
    private String name;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected TokenParceiro doInBackground(String... strings) {
        try {
            // The token is returned directly and the request object is not kept; both exception
            // paths below return null.
            return new TokenRequestParceirosV2(context.get(), pass, name).getTknReturn();
        } catch (ExecutionException e){
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(TokenParceiro result) {
        listener.onTaskCompleted(result);
    }

    /**
     * Must be called before execute. p and n are stored as pass and name and given to the request
     * in that order.
     */
    public void setVars(Context baseContext, String p, String n){
        context = new WeakReference<>(baseContext);
        pass = p;
        name = n;
    }

    public AsyncTaskTokenParceiros(OnTaskCompleted listener){
        this.listener=listener;
    }
}
