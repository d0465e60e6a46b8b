/*
 * Sends each bank account in the given list to the server as a PUT of its JSON form, one at a
 * time, and marks each one synced in the local bank_accounts table using the id the server
 * returns. The constructor runs the first send on a single-thread executor and blocks on it. Each
 * successful step starts the next send on a fresh executor and waits for it, so the constructor
 * returns only after the whole chain ends. The shared counter indicadorThCounter, advanced in
 * readJSONContasUpdate, picks the account, and the chain stops when it reaches the list size.
 * Failures are recorded in Constants.errors with the request type " Atualizar " and are not thrown
 * to the caller.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ContasBancariasPutRequestV2 {
	private HttpURLConnection myURLConnection;
	private Context baseContext;
	private StorIOSQLite dbStore;
	private List<BankAccount> contas;
	private Integer indicadorThCounter;
	private BigDecimal indicadorTh;
	private ObjectMapper mapper;

	public ContasBancariasPutRequestV2(StorIOSQLite dbStore, Context baseContext, List<BankAccount> contas, ObjectMapper mapper) throws ExecutionException, InterruptedException {
		this.contas = contas;
		this.baseContext = baseContext;
		this.dbStore = dbStore;
		this.indicadorThCounter = 0;
		// This is the stop value for the counter; an empty list gives 0, so the first task returns
		// at once without any request.
		this.indicadorTh = new BigDecimal(contas.size());
		this.mapper = mapper;

		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<Void> future = executor.submit(createTaskContasPut());
		// Blocks the caller until the whole chain of sends has finished, since each task waits on
		// the next one.
		future.get();
		executor.shutdown();
	}

	private Callable<Void> createTaskContasPut() {
		return new Callable<Void>() {
			@Override
			public Void call() {
				try {
					if (indicadorThCounter.equals(indicadorTh.intValue())) {
						return null;
					}

					// The account's syncId goes into the path, so the server record is addressed
					// by its remote id.
					String urlString = Constants.SERVER_URL_BUCKET + "/v2/contas-bancarias/" + contas.get(indicadorThCounter).syncId;
					URL url = new URL(urlString);
					myURLConnection = (HttpURLConnection) url.openConnection();

					UserUtils.ConfigureConnection(0, "PUT", "json", myURLConnection, baseContext);

					// writeContent records IO errors without rethrowing them, so a failed write
					// still goes on to read the response.
					writeContent(myURLConnection, mapper.writeValueAsString(contas.get(indicadorThCounter)));

					try {
						// readJSONContasUpdate advances the counter before it looks at the
						// response, so a rejected account is skipped and not retried. Its null
						// result makes storeContasUpdate do nothing.
						storeContasUpdate(readJSONContasUpdate(myURLConnection));

						myURLConnection.disconnect();
						myURLConnection = null;
						// Send the next account, one at a time
						if (!indicadorThCounter.equals(indicadorTh.intValue())) {
							ExecutorService executor = Executors.newSingleThreadExecutor();
							Future<Void> future = executor.submit(createTaskContasPut());
							future.get();
							executor.shutdown();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (e.getMessage().contains("timed out")) {
							String mensagem = "Erro ao sincronizar contas bancárias" ;
							Constants.errors.setBancos(mensagem);
							String tipo = " Atualizar ";
							Constants.errors.setBancosRequest(tipo);
						} else if (e.getMessage().contains("No route to host")) {
							String mensagem = "Erro ao sincronizar contas bancárias" ;
							Constants.errors.setBancos(mensagem);
							String tipo = " Atualizar ";
							Constants.errors.setBancosRequest(tipo);
						} else {
							String mensagem = "Erro ao sincronizar contas bancárias" ;
							Constants.errors.setBancos(mensagem);
							String tipo = " Atualizar ";
							Constants.errors.setBancosRequest(tipo);
						}
						throw e;
					}
				} catch (Exception e) {
					// Any failure of this step, including one rethrown from the inner handler,
					// ends the chain, so the remaining accounts are not sent.
					String mensagem = "Erro ao sincronizar contas bancárias" ;
					Constants.errors.setBancos(mensagem);
					String tipo = " Atualizar ";
					Constants.errors.setBancosRequest(tipo);
					e.printStackTrace();
					// The connection field is shared with the chained tasks, so it is closed and
					// cleared here before returning.
					if (myURLConnection != null) {
						myURLConnection.disconnect();
						myURLConnection = null;
					}
				}
				return null;
			}
		};
	}

	private ArrayList<BankAccount> readJSONContasUpdate(HttpURLConnection myURLConnection) {
		ArrayList<BankAccount> list = null;
		try{
			// Counts the attempt first, so indicadorThCounter - 1 below refers to the account just
			// sent, for example 0 after the first PUT.
			indicadorThCounter++;
		String jsonString;
		BufferedReader responseReader;
		JsonNode root;
		if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			responseReader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream(), Charsets.UTF_8));
			try {
				// Only the first line of the body is parsed, so the response is expected on a
				// single line.
				jsonString = responseReader.readLine();
			} catch (Exception e) {
				String mensagem = "Erro ao sincronizar contas bancárias" ;
				Constants.errors.setBancos(mensagem);
				String tipo = " Atualizar ";
				Constants.errors.setBancosRequest(tipo);
				e.printStackTrace();
				jsonString = "";
			}
			System.out.println(jsonString);
			try {
				root = mapper.readTree(jsonString);
				JsonNode data = root.get("data");
				// Copies the server's id_banco_cad into the sent account's syncId, and the
				// one-element list carries that account to storeContasUpdate.
				contas.get(indicadorThCounter - 1).syncId = data.get("id_banco_cad").intValue();
				ArrayList<BankAccount> bankAccounts = new ArrayList<>();
				bankAccounts.add(contas.get(indicadorThCounter - 1));
				list = bankAccounts;
			} finally {
				responseReader.close();
			}
		} else {
			// Non-200 answers are read from the error stream, logged and recorded as a sync error,
			// and the method returns null.
			responseReader = new BufferedReader(new InputStreamReader(myURLConnection.getErrorStream(), Charsets.UTF_8));
			try {
				jsonString = responseReader.readLine();
			} catch (Exception e) {
				String mensagem = "Erro ao sincronizar contas bancárias" ;
				Constants.errors.setBancos(mensagem);
				String tipo = " Atualizar ";
				Constants.errors.setBancosRequest(tipo);
				e.printStackTrace();
				jsonString = "";
			}
			System.out.println(jsonString);
			Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
			Constants.errors.setBancosRequest(" Atualizar ");
			responseReader.close();
			return null;
		}

		}catch(Exception e){
			String mensagem = "Erro ao sincronizar contas bancárias" ;
			Constants.errors.setBancos(mensagem);
			String tipo = " Atualizar ";
			Constants.errors.setBancosRequest(tipo);
		}
		return list;
	}


	/**
	 * Inside one transaction, sets sync to true and sync_id to the returned id on the local row
	 * whose _id matches the first account. Null or empty input changes nothing.
	 */
	private void storeContasUpdate(ArrayList<BankAccount> contas) {
        if (contas != null && contas.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {
                ContentValues cv = new ContentValues(2);
                cv.put("sync", true);
                cv.put("sync_id", contas.get(0).syncId);
                UpdateQuery query = UpdateQuery.builder()
                        .table("bank_accounts")
                        .where("_id=?")
                        .whereArgs(contas.get(0).id)
                        .build();
                dbStore.lowLevel().update(query, cv);

                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
	}

	/**
	 * Writes the JSON as UTF-8 to the request body and closes the stream; an IOException is
	 * recorded in Constants.errors and not rethrown.
	 */
	public void writeContent(HttpURLConnection connection, String json) {
		OutputStream out;
		try {
			out = connection.getOutputStream();
			out.write(json.getBytes(Charsets.UTF_8));
			out.flush();
			out.close();
		} catch (IOException e) {
			String mensagem = "Erro ao sincronizar contas bancárias" ;
			Constants.errors.setBancos(mensagem);
			String tipo = " Atualizar ";
			Constants.errors.setBancosRequest(tipo);
			e.printStackTrace();
		}
	}

}
