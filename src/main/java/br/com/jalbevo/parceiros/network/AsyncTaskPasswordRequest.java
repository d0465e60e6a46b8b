/*
 * Builds a PasswordRequestV2 for a login string on a background thread and hands the request
 * object to the listener on the main thread. setVars must be called before execute to supply the
 * context, which is held weakly, and the login.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.AsyncTask;

import br.com.jalbevo.parceiros.OnTaskCompleted;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class AsyncTaskPasswordRequest extends AsyncTask<String,String,Void>{

    private OnTaskCompleted listener;
    private WeakReference<Context> context;
    private String loginUsuario;
    private PasswordRequestV2 passwordRequestV2;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            // The request runs inside its constructor. If that throws, passwordRequestV2 stays
            // null and the listener receives null.
            passwordRequestV2 = new PasswordRequestV2(context.get(), loginUsuario);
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
        listener.onTaskCompleted(passwordRequestV2);
    }

    public void setVars(Context baseContext, String login){
        context = new WeakReference<>(baseContext);
        loginUsuario = login;
    }

    public AsyncTaskPasswordRequest(OnTaskCompleted listener){
        this.listener=listener;
    }

}
