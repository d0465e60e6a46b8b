/*
 * Downloads bank accounts from the server page by page and stores each page locally, keeping the
 * paging state in a ContasRef configuration row. The constructor reloads that row, resets its
 * offset to 0 and its total to null, saves it, then runs the first page task on a single-thread
 * executor and blocks until the chain finishes. Each task builds the query from the stored sync
 * date and offset and reads the page through readJSONContas, which advances the offset and
 * recomputes the page count indicadorTh. The task then stores the accounts and chains the next
 * task on a fresh executor. Once the counter passes indicadorTh, the start time of the sync is
 * saved as the new sync date. Errors are recorded in Constants.errors with the request type "
 * Baixar ".
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.ContasRefRepository;
import br.com.jalbevo.parceiros.model.ContasRef;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ContasDatabaseHandlerInsert;
import br.com.jalbevo.parceiros.refactor.sync.util.InMemoryIdResolver;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContasBancariasRequestV2 {
	private OkHttpClient httpClient;
	private Context baseContext;
	private SQLiteDatabase db;
	private boolean isFirst = true;
	private String dateLastSync;
	private ContasRefRepository espelhos;
	private ContasRef ref;
	private Integer indicadorThCounter;
	private BigDecimal indicadorTh;
	private ObjectMapper mapper;
	/**
	 * Captured when the object is built, so the saved sync date is when the sync started, not when
	 * it ended.
	 */
	private final Calendar inicioSync = GregorianCalendar.getInstance();

	public ContasBancariasRequestV2(StorIOSQLite dbStore, Context baseContext, SQLiteDatabase db, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
		this.dateLastSync = dateLastSync;
		this.db = db;
		this.baseContext = baseContext;
		this.mapper = mapper;

		espelhos = new ContasRefRepository(dbStore);
		ref = new ContasRef();
		ref = espelhos.selectContasConfig();

		ref.setOffset("0");
		// A null total tells readJSONContas that the next response is the first page, so it
		// rebuilds the paging state from the server's paging object.
		ref.setTotal(null);
		ref.setIdEmpresa("1234");

		espelhos.insertOrUpdateContasConfig(ref);

		this.indicadorThCounter = 0;
		// Starting at 0 makes the first task fetch one page; the real page count is set once the
		// first response is read.
		this.indicadorTh = new BigDecimal("0");

		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<Void> future = executor.submit(createTaskContasGet());
		future.get();
		executor.shutdown();
	}

	private Callable<Void> createTaskContasGet() {
		return new Callable<Void>() {
			@Override
			public Void call() {
				try {
					// indicadorTh is (total - 1) / limit rounded down. For total 600 and limit 250
					// that gives 2, so counters 0, 1 and 2 fetch offsets 0, 250 and 500, and counter 3
					// saves the date. For total 500 it gives 1, so no page at offset 500 is
					// requested.
					if (indicadorThCounter > indicadorTh.intValue()) {
						// All pages fetched: remember when this sync happened
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						ref.setDatasync(dateFormat.format(inicioSync.getTime()));
						espelhos.insertOrUpdateContasConfig(ref);
					} else {
						String urlString = Constants.SERVER_URL_BUCKET + "/v2/contas-bancarias?limit=250&";

						// With a stored sync date, only changes since then are requested, and a
						// non-null dateLastSync passed in takes the place of the stored one. With
						// no stored date, the lixeira=nao filter is sent instead.
						if (ref.getDatasync() != null) {
							if (dateLastSync == null) {
								urlString += "data_modificacao=" + ref.getDatasync() +"&";
							} else {
								urlString += "data_modificacao=" + dateLastSync +"&";
							}
						} else {
							urlString += "lixeira=nao&";
						}

						if (ref != null && ref.getOffset() == null) {
							urlString += "offset=" + "0";
						} else {
							urlString += "offset=" + ref.getOffset();
						}
						// Spaces are encoded because the sync date format has a space between the
						// date and the time.
						URL url = new URL(urlString.replace(" ", "%20"));

						// A new client is built for each page, with long timeouts and retries on
						// connection failure.
						httpClient = new OkHttpClient.Builder().
								readTimeout(999, TimeUnit.SECONDS).
								writeTimeout(999, TimeUnit.SECONDS).
								connectTimeout(999, TimeUnit.SECONDS).
								retryOnConnectionFailure(true).
								build();

						Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

						try {
							storeContas(readJSONContas(request));

							// The counter moves only after a page has been stored, so it counts
							// pages done.
							indicadorThCounter++;
							httpClient = null;
							// The status text comes from the last response. Once it contains
							// "error", no further page is requested and the sync date is not
							// saved; otherwise the next task runs and this one waits for it.
							if (!ref.getStatus().contains("error")) {
								ExecutorService executor = Executors.newSingleThreadExecutor();
								Future<Void> future;
								if (indicadorThCounter.equals(indicadorTh.intValue()) && !isFirst) {
									future = executor.submit(createTaskContasGet());
								} else {
									future = executor.submit(createTaskContasGet());
								}
								future.get();
								executor.shutdown();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (e.getMessage().contains("timed out")) {
								String mensagem = "Erro ao sincronizar contas bancárias" ;
								Constants.errors.setBancos(mensagem);
								String tipo = " Baixar ";
								Constants.errors.setBancosRequest(tipo);
							} else if (e.getMessage().contains("No route to host")) {
								String mensagem = "Erro ao sincronizar contas bancárias" ;
								Constants.errors.setBancos(mensagem);
								String tipo = " Baixar ";
								Constants.errors.setBancosRequest(tipo);
							} else {
								String mensagem = "Erro ao sincronizar contas bancárias" ;
								Constants.errors.setBancos(mensagem);
								String tipo = " Baixar ";
								Constants.errors.setBancosRequest(tipo);
							}
							// Rethrown to the outer handler, which records the error again and
							// ends the chain.
							throw e;
						}
					}
				} catch (Exception e) {
					String mensagem = "Erro ao sincronizar contas bancárias" ;
					Constants.errors.setBancos(mensagem);
					String tipo = " Baixar ";
					Constants.errors.setBancosRequest(tipo);
					e.printStackTrace();
				}
				return null;
			}
		};
	}

	private ArrayList<BankAccount> readJSONContas(Request request) {
		ArrayList<BankAccount> contas = null;
		try {
			// The call runs synchronously on the task's thread, using the client built for this
			// page.
			Response response = httpClient.newCall(request).execute();
			String tempStr = "";
			JsonNode root;
			if (response.code() == HttpURLConnection.HTTP_OK) {
				System.out.println("Chamada do GET de Contas Bancarias");
				try {
					if (response.body() != null) {
						tempStr = response.body().string();
					} else {
						tempStr = null;
					}
				} catch (Exception e) {
					String mensagem = "Erro ao sincronizar contas bancárias" ;
					Constants.errors.setBancos(mensagem);
					String tipo = " Baixar ";
					Constants.errors.setBancosRequest(tipo);
					e.printStackTrace();
				}
				System.out.println(tempStr);
				root = mapper.readTree(tempStr);
				JsonNode data = root.get("data");
				JsonNode paging = root.get("paging");
				// Reloads the row saved after the previous page, so the offset and total used here
				// are the stored ones.
				ref = espelhos.selectContasConfig();
				// total is null only on the first page after the constructor reset. There the
				// paging object replaces ref, keeping the stored sync date, and the offset jumps
				// to limit_max. Later pages add the limit, for example 250 becomes 500.
				if (ref.getTotal() == null) {
					String datasync = ref.getDatasync();
					ref = mapper.readValue(paging.toString(), ContasRef.class);
					ref.setDatasync(datasync);
					ref.setOffset(ref.getLimit_max());
				} else {
					Integer offset = Integer.parseInt(ref.getOffset());
					Integer limit = Integer.parseInt(ref.getLimit_max());
					offset = offset + limit;

					ref.setOffset(Integer.toString(offset));
				}
				// The status is stored as JSON text, so a string status keeps its quotes.
				ref.setStatus(root.get("status").toString());
				ref.setIdEmpresa("1234");
				ref.setData(data.toString());

				// Number of pages still to fetch
				indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);

				indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);
				espelhos.insertOrUpdateContasConfig(ref);

				// The data array is mapped straight to BankAccount objects for storeContas.
				BankAccount[] contasArr = mapper.readValue(data.toString(), BankAccount[].class);
				return new ArrayList<>(Arrays.asList(contasArr));
			} else {
				// Server answered with an error
				try {
					if (response.body() != null) {
						tempStr = response.body().string();
					} else {
						tempStr = null;
					}
				} catch (Exception e) {
					String mensagem = "Erro ao sincronizar contas bancárias" ;
					Constants.errors.setBancos(mensagem);
					String tipo = " Baixar ";
					Constants.errors.setBancosRequest(tipo);
					e.printStackTrace();
				}
				root = mapper.readTree(tempStr);
				System.out.println(tempStr);
				JsonNode data = root.get("data");

				// The error body's data and status go into ref in memory only and are not saved.
				// The method returns null, so nothing is stored.
				ref.setData(data.textValue());
				ref.setStatus(root.get("status").toString());
			}
		}catch(Exception e){
			String mensagem = "Erro ao sincronizar contas bancárias" ;
			Constants.errors.setBancos(mensagem);
			String tipo = " Baixar ";
			Constants.errors.setBancosRequest(tipo);
			// Wrapping the exception as a RuntimeException sends every failure to the caller's
			// handler, which stops the paging.
			throw new RuntimeException(e);
		}

		return contas;
	}

	/**
	 * Hands a non-empty page to ContasDatabaseHandlerInsert, with an InMemoryIdResolver over the
	 * bank_accounts table and its id_banco_cad column. Null or empty pages are skipped.
	 */
	private void storeContas(ArrayList<BankAccount> contasFisicas) {
        if (contasFisicas != null && contasFisicas.size() > 0) {
            ContasDatabaseHandlerInsert clientesDB = new ContasDatabaseHandlerInsert(db, new InMemoryIdResolver(db, "bank_accounts", "id_banco_cad"));
            clientesDB.store(contasFisicas);
        }
	}
}
