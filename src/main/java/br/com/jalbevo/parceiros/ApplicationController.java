package br.com.jalbevo.parceiros;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import br.com.jalbevo.parceiros.db.BankAccountRepository;
import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.db.ClientRepository;
import br.com.jalbevo.parceiros.db.ClientsIndicationRepository;
import br.com.jalbevo.parceiros.db.CompanyUserRepository;
import br.com.jalbevo.parceiros.db.CondicaoPagamentoRepository;
import br.com.jalbevo.parceiros.db.CostCentreRepository;
import br.com.jalbevo.parceiros.db.DashboardRepository;
import br.com.jalbevo.parceiros.db.EstimateParcelRepository;
import br.com.jalbevo.parceiros.db.EstimateRepository;
import br.com.jalbevo.parceiros.db.ExtractRepository;
import br.com.jalbevo.parceiros.db.FinancialCategoryRepository;
import br.com.jalbevo.parceiros.db.InvoicesRepository;
import br.com.jalbevo.parceiros.db.LeadsAndTrialRepository;
import br.com.jalbevo.parceiros.db.ListaPrecoProdutoRepository;
import br.com.jalbevo.parceiros.db.ListaPrecoRepository;
import br.com.jalbevo.parceiros.db.NotificationRepository;
import br.com.jalbevo.parceiros.db.OrderParcelRepository;
import br.com.jalbevo.parceiros.db.OrderRepository;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.db.ProdutoRefRepository;
import br.com.jalbevo.parceiros.db.RedemptionRepository;
import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.db.TransportadoraRepository;
import br.com.jalbevo.parceiros.db.resolvers.BillPutResolver;
import br.com.jalbevo.parceiros.db.resolvers.OrderItemGetResolver;
import br.com.jalbevo.parceiros.db.resolvers.OrderItemPutResolver;
import br.com.jalbevo.parceiros.db.resolvers.OrderParcelDeleteResolver;
import br.com.jalbevo.parceiros.db.resolvers.OrderPutResolver;
import br.com.jalbevo.parceiros.db.resolvers.ServiceOrderItemGetResolver;
import br.com.jalbevo.parceiros.db.resolvers.ServiceOrderItemPutResolver;
import br.com.jalbevo.parceiros.db.resolvers.ServiceOrderPutResolver;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDtoStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDtoStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDtoStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.dto.LeadsAndTrialClientsDto;
import br.com.jalbevo.parceiros.dto.LeadsAndTrialClientsDtoStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.dto.LeadsAndTrialClientsDtoStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.dto.LeadsAndTrialClientsDtoStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.CategoriasFinanceirasRef;
import br.com.jalbevo.parceiros.model.CategoriasFinanceirasRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.CategoriasFinanceirasRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.CategoriasFinanceirasRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.CentroDeCustoRef;
import br.com.jalbevo.parceiros.model.CentroDeCustoRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.CentroDeCustoRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.CentroDeCustoRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ClientesRef;
import br.com.jalbevo.parceiros.model.ClientesRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ClientesRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ClientesRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.CondicaoPagamentoRef;
import br.com.jalbevo.parceiros.model.CondicaoPagamentoRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.CondicaoPagamentoRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.CondicaoPagamentoRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ContasPagarRef;
import br.com.jalbevo.parceiros.model.ContasPagarRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ContasPagarRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ContasPagarRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ContasReceberRef;
import br.com.jalbevo.parceiros.model.ContasReceberRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ContasReceberRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ContasReceberRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ContasRef;
import br.com.jalbevo.parceiros.model.ContasRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ContasRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ContasRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.model.EventsRef;
import br.com.jalbevo.parceiros.model.EventsRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.EventsRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.EventsRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ExtratoRef;
import br.com.jalbevo.parceiros.model.ExtratoRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ExtratoRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ExtratoRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.FaturasRef;
import br.com.jalbevo.parceiros.model.FaturasRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.FaturasRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.FaturasRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ListaPrecoProdutosRef;
import br.com.jalbevo.parceiros.model.ListaPrecoProdutosRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ListaPrecoProdutosRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ListaPrecoProdutosRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ListaPrecoRef;
import br.com.jalbevo.parceiros.model.ListaPrecoRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ListaPrecoRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ListaPrecoRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.OrcamentosRef;
import br.com.jalbevo.parceiros.model.OrcamentosRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.OrcamentosRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.OrcamentosRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.OrdemServicoRef;
import br.com.jalbevo.parceiros.model.OrdemServicoRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.OrdemServicoRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.OrdemServicoRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.PedidosRef;
import br.com.jalbevo.parceiros.model.PedidosRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.PedidosRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.PedidosRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.ProdutoRef;
import br.com.jalbevo.parceiros.model.ProdutoRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.ProdutoRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.ProdutoRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.model.TransportadoraRef;
import br.com.jalbevo.parceiros.model.TransportadoraRefStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.model.TransportadoraRefStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.model.TransportadoraRefStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.DatabaseOpenHelper;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.models.BankAccountStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.BankAccountStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.BankAccountStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.models.BillPartialStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.BillPartialStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.BillPartialStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.BillStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.BillStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.CalendarGoogleGroups;
import br.com.jalbevo.parceiros.refactor.models.CalendarGoogleGroupsStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.CalendarGoogleGroupsStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.CalendarGoogleGroupsStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCusto;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCustoStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCustoStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCustoStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.ClientStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.ClientStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.ClientStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.CompanySegmentation;
import br.com.jalbevo.parceiros.refactor.models.CompanySegmentationStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.CompanySegmentationStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.CompanySegmentationStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsers;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsersStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsersStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsersStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamentoStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamentoStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamentoStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.refactor.models.DashboardStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.DashboardStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.DashboardStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.EstimateItemStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateItemStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateItemStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcel;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcelStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcelStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcelStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.EstimateStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Extrato;
import br.com.jalbevo.parceiros.refactor.models.ExtratoStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.ExtratoStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.ExtratoStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategoryStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategoryStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategoryStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.refactor.models.InvoiceStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.InvoiceStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.InvoiceStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Notification;
import br.com.jalbevo.parceiros.refactor.models.NotificationStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.NotificationStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.NotificationStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderItemStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.refactor.models.OrderParcelStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.OrderParcelStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.OrderStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.OrderStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.PriceListProducts;
import br.com.jalbevo.parceiros.refactor.models.PriceListProductsStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.PriceListProductsStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.PriceListProductsStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.PriceListStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.PriceListStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.PriceListStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ProductStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.ProductStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.ProductStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.Redemption;
import br.com.jalbevo.parceiros.refactor.models.RedemptionStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.RedemptionStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.RedemptionStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItemStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcel;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcelStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcelStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcelStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.Transportadora;
import br.com.jalbevo.parceiros.refactor.models.TransportadoraStorIOSQLiteDeleteResolver;
import br.com.jalbevo.parceiros.refactor.models.TransportadoraStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.TransportadoraStorIOSQLitePutResolver;

import com.facebook.stetho.Stetho;
import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;

/**
 * Process-wide holder for the local database and its repositories. Everything is static, so all
 * screens and services in the process share one helper, one StorIO instance, one direct connection
 * and one set of repositories. These are first set in onCreate and can be replaced by
 * initializeAllDatabases.
 */
public class ApplicationController extends Application {


    /**
     * Process-wide flags shared by every component through static access. They start as false each
     * time the process starts.
     */
    public static boolean isUpdatePedidos = false;
    public static boolean isUpdateContasPagar = false;
    public static boolean isUpdateContasReceber = false;
    public static boolean isUpdateProdutos = false;
    public static boolean isUpdateOrdens = false;
    public static boolean isUpdate = false;


    public static ErrorMessageHandler errors;
    /**
     * Set in onCreate. It stays null until onCreate has run.
     */
    private static ApplicationController instance;
    private static DatabaseOpenHelper dbOpenHelper;
    /**
     * Direct connection opened from the database file, separate from the helper's own. It is
     * handed to some repositories next to storioDb.
     */
    private static SQLiteDatabase sqLiteDatabase;
    /**
     * Built over dbOpenHelper. It is replaced whenever the helper is, so the two always belong
     * together.
     */
    private static StorIOSQLite storioDb;
    private static ClientRepository clientRepository;
    private static BillRepository billRepository;
    private static BankAccountRepository bankAccountRepository;
    private static FinancialCategoryRepository financialCategoryRepository;
    private static BillPartialRepository billPartialRepository;
    private static ProductRepository productRepository;
    /**
     * Holds the ProdutoRefRepository. getEspelhos returns it.
     */
    private static ProdutoRefRepository mirrors;
    private static OrderRepository orderRepository;
    private static RedemptionRepository redemptionRepository;
    private static DashboardRepository dashboardRepository;
    private static ListaPrecoRepository listaPrecoRepository;
    private static ListaPrecoProdutoRepository listaPrecoProdutoRepository;
    private static InvoicesRepository invoicesRepository;
    private static EstimateRepository estimateRepository;
    private static ServiceOrderRepository serviceOrderRepository;
    private static ExtractRepository extractRepository;
    private static OrderParcelRepository orderParcelRepository;
    private static EstimateParcelRepository estimateParcelRepository;
    private static CostCentreRepository costCentreRepository;
    private static TransportadoraRepository transportadoraRepository;
    private static CondicaoPagamentoRepository condicaoPagamentoRepository;
    private static CompanyUserRepository companyUserRepository;
    private static NotificationRepository notificationRepository;

    private static LeadsAndTrialRepository leadsAndTrialRepository;
    private static ClientsIndicationRepository clientIndicationRepository;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, after super.attachBaseContext has set the base context and
        // before onCreate, so classes in secondary dex files can load before any of the
        // application's own setup touches them. Moving it into onCreate would let earlier code hit
        // classes that cannot load yet.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //For DEBUG
        Stetho.initializeWithDefaults(this);

        // With readAgain false, the defaults from R.xml.settings are applied only if they have not
        // been applied before. Values the user has already changed are left as they are.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        // instance is assigned before any database work in this method, so getInstance is already
        // non-null while the steps below run.
        instance = this;

        // Creating the helper does not touch the file yet. The file is first opened by the
        // getWritableDatabase call further down.
        dbOpenHelper = new DatabaseOpenHelper(this);

        // initStorIO reads the static dbOpenHelper, so it must run after the line above. Building
        // StorIO does not open the database; the explicit open below does that.
        storioDb = initStorIO();

        // Opens the database once so the helper creates or upgrades it
        try {
            // Calling getWritableDatabase makes the helper run its create or upgrade step now, at
            // startup, instead of on the first query. The handle is closed at once, and StorIO,
            // which holds the same helper, opens it again when it next needs it. If this throws,
            // the trace is printed and startup goes on, so the steps below run even when the
            // schema step failed.
            dbOpenHelper.getWritableDatabase().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This is a second connection, opened straight from the file and not through dbOpenHelper.
        // It only sees the schema prepared above if "partners_db" is the name the helper uses.
        // openOrCreateDatabase creates the file when it does not exist, so changing this name in
        // one place only would give these repositories an empty database of their own.
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("partners_db"), null);

        // Repositories take storioDb and sqLiteDatabase in their constructors, so this has to stay
        // last, after both are set. Run earlier, it would pass them null.
        initRepositories();
    }

    /**
     * Builds the StorIO instance over dbOpenHelper and registers one type mapping for each model
     * class. A class needs an entry here before storioDb can put, get or delete objects of that
     * type. Most entries use the generated StorIOSQLite resolvers. Bill, Order, OrderItem,
     * ServiceOrder and ServiceOrderItem use resolvers from db.resolvers for put and, for the two
     * item types, also for get. OrderParcel uses OrderParcelDeleteResolver for delete. Swapping
     * any of these back to the generated ones changes how those rows are written, read or removed.
     * This method is static and depends only on dbOpenHelper, which is why onCreate and
     * initializeAllDatabases both call it right after replacing the helper.
     */
    private static StorIOSQLite initStorIO() {

        final StorIOSQLite storIOSQLite = DefaultStorIOSQLite
                .builder()
                .sqliteOpenHelper(dbOpenHelper)
                .addTypeMapping(Client.class, SQLiteTypeMapping
                        .<Client>builder()
                        .putResolver(new ClientStorIOSQLitePutResolver())
                        .getResolver(new ClientStorIOSQLiteGetResolver())
                        .deleteResolver(new ClientStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ClientesRef.class, SQLiteTypeMapping
                        .<ClientesRef>builder()
                        .putResolver(new ClientesRefStorIOSQLitePutResolver())
                        .getResolver(new ClientesRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ClientesRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(BankAccount.class, SQLiteTypeMapping
                        .<BankAccount>builder()
                        .putResolver(new BankAccountStorIOSQLitePutResolver())
                        .getResolver(new BankAccountStorIOSQLiteGetResolver())
                        .deleteResolver(new BankAccountStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ContasRef.class, SQLiteTypeMapping
                        .<ContasRef>builder()
                        .putResolver(new ContasRefStorIOSQLitePutResolver())
                        .getResolver(new ContasRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ContasRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(FinancialCategory.class, SQLiteTypeMapping
                        .<FinancialCategory>builder()
                        .putResolver(new FinancialCategoryStorIOSQLitePutResolver())
                        .getResolver(new FinancialCategoryStorIOSQLiteGetResolver())
                        .deleteResolver(new FinancialCategoryStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CategoriasFinanceirasRef.class, SQLiteTypeMapping
                        .<CategoriasFinanceirasRef>builder()
                        .putResolver(new CategoriasFinanceirasRefStorIOSQLitePutResolver())
                        .getResolver(new CategoriasFinanceirasRefStorIOSQLiteGetResolver())
                        .deleteResolver(new CategoriasFinanceirasRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Bill.class, SQLiteTypeMapping
                        .<Bill>builder()
                        .putResolver(new BillPutResolver())
                        .getResolver(new BillStorIOSQLiteGetResolver())
                        .deleteResolver(new BillStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ContasReceberRef.class, SQLiteTypeMapping
                        .<ContasReceberRef>builder()
                        .putResolver(new ContasReceberRefStorIOSQLitePutResolver())
                        .getResolver(new ContasReceberRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ContasReceberRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Redemption.class, SQLiteTypeMapping
                        .<Redemption>builder()
                        .putResolver(new RedemptionStorIOSQLitePutResolver())
                        .getResolver(new RedemptionStorIOSQLiteGetResolver())
                        .deleteResolver(new RedemptionStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Dashboard.class, SQLiteTypeMapping
                        .<Dashboard>builder()
                        .putResolver(new DashboardStorIOSQLitePutResolver())
                        .getResolver(new DashboardStorIOSQLiteGetResolver())
                        .deleteResolver(new DashboardStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ContasPagarRef.class, SQLiteTypeMapping
                        .<ContasPagarRef>builder()
                        .putResolver(new ContasPagarRefStorIOSQLitePutResolver())
                        .getResolver(new ContasPagarRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ContasPagarRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(BillPartial.class, SQLiteTypeMapping
                        .<BillPartial>builder()
                        .putResolver(new BillPartialStorIOSQLitePutResolver())
                        .getResolver(new BillPartialStorIOSQLiteGetResolver())
                        .deleteResolver(new BillPartialStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Product.class, SQLiteTypeMapping
                        .<Product>builder()
                        .putResolver(new ProductStorIOSQLitePutResolver())
                        .getResolver(new ProductStorIOSQLiteGetResolver())
                        .deleteResolver(new ProductStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ProdutoRef.class, SQLiteTypeMapping
                        .<ProdutoRef>builder()
                        .putResolver(new ProdutoRefStorIOSQLitePutResolver())
                        .getResolver(new ProdutoRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ProdutoRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Order.class, SQLiteTypeMapping
                        .<Order>builder()
                        .putResolver(new OrderPutResolver())
                        .getResolver(new OrderStorIOSQLiteGetResolver())
                        .deleteResolver(new OrderStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(PedidosRef.class, SQLiteTypeMapping
                        .<PedidosRef>builder()
                        .putResolver(new PedidosRefStorIOSQLitePutResolver())
                        .getResolver(new PedidosRefStorIOSQLiteGetResolver())
                        .deleteResolver(new PedidosRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CompanySegmentation.class, SQLiteTypeMapping
                        .<CompanySegmentation>builder()
                        .putResolver(new CompanySegmentationStorIOSQLitePutResolver())
                        .getResolver(new CompanySegmentationStorIOSQLiteGetResolver())
                        .deleteResolver(new CompanySegmentationStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(OrderItem.class, SQLiteTypeMapping
                        .<OrderItem>builder()
                        .putResolver(new OrderItemPutResolver())
                        .getResolver(new OrderItemGetResolver())
                        .deleteResolver(new OrderItemStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(OrderParcel.class, SQLiteTypeMapping
                        .<OrderParcel>builder()
                        .putResolver(new OrderParcelStorIOSQLitePutResolver())
                        .getResolver(new OrderParcelStorIOSQLiteGetResolver())
                        .deleteResolver(new OrderParcelDeleteResolver())
                        .build())
                .addTypeMapping(Estimate.class, SQLiteTypeMapping
                        .<Estimate>builder()
                        .putResolver(new EstimateStorIOSQLitePutResolver())
                        .getResolver(new EstimateStorIOSQLiteGetResolver())
                        .deleteResolver(new EstimateStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(OrcamentosRef.class, SQLiteTypeMapping
                        .<OrcamentosRef>builder()
                        .putResolver(new OrcamentosRefStorIOSQLitePutResolver())
                        .getResolver(new OrcamentosRefStorIOSQLiteGetResolver())
                        .deleteResolver(new OrcamentosRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Invoice.class, SQLiteTypeMapping
                        .<Invoice>builder()
                        .putResolver(new InvoiceStorIOSQLitePutResolver())
                        .getResolver(new InvoiceStorIOSQLiteGetResolver())
                        .deleteResolver(new InvoiceStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(FaturasRef.class, SQLiteTypeMapping
                        .<FaturasRef>builder()
                        .putResolver(new FaturasRefStorIOSQLitePutResolver())
                        .getResolver(new FaturasRefStorIOSQLiteGetResolver())
                        .deleteResolver(new FaturasRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(EstimateItem.class, SQLiteTypeMapping
                        .<EstimateItem>builder()
                        .putResolver(new EstimateItemStorIOSQLitePutResolver())
                        .getResolver(new EstimateItemStorIOSQLiteGetResolver())
                        .deleteResolver(new EstimateItemStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(EstimateParcel.class, SQLiteTypeMapping
                        .<EstimateParcel>builder()
                        .putResolver(new EstimateParcelStorIOSQLitePutResolver())
                        .getResolver(new EstimateParcelStorIOSQLiteGetResolver())
                        .deleteResolver(new EstimateParcelStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ServiceOrder.class, SQLiteTypeMapping
                        .<ServiceOrder>builder()
                        .putResolver(new ServiceOrderPutResolver())
                        .getResolver(new ServiceOrderStorIOSQLiteGetResolver())
                        .deleteResolver(new ServiceOrderStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(OrdemServicoRef.class, SQLiteTypeMapping
                        .<OrdemServicoRef>builder()
                        .putResolver(new OrdemServicoRefStorIOSQLitePutResolver())
                        .getResolver(new OrdemServicoRefStorIOSQLiteGetResolver())
                        .deleteResolver(new OrdemServicoRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ServiceOrderItem.class, SQLiteTypeMapping
                        .<ServiceOrderItem>builder()
                        .putResolver(new ServiceOrderItemPutResolver())
                        .getResolver(new ServiceOrderItemGetResolver())
                        .deleteResolver(new ServiceOrderItemStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ServiceOrderParcel.class, SQLiteTypeMapping
                        .<ServiceOrderParcel>builder()
                        .putResolver(new ServiceOrderParcelStorIOSQLitePutResolver())
                        .getResolver(new ServiceOrderParcelStorIOSQLiteGetResolver())
                        .deleteResolver(new ServiceOrderParcelStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Extrato.class, SQLiteTypeMapping
                        .<Extrato>builder()
                        .putResolver(new ExtratoStorIOSQLitePutResolver())
                        .getResolver(new ExtratoStorIOSQLiteGetResolver())
                        .deleteResolver(new ExtratoStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ExtratoRef.class, SQLiteTypeMapping
                        .<ExtratoRef>builder()
                        .putResolver(new ExtratoRefStorIOSQLitePutResolver())
                        .getResolver(new ExtratoRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ExtratoRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(PriceList.class, SQLiteTypeMapping
                        .<PriceList>builder()
                        .putResolver(new PriceListStorIOSQLitePutResolver())
                        .getResolver(new PriceListStorIOSQLiteGetResolver())
                        .deleteResolver(new PriceListStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ListaPrecoRef.class, SQLiteTypeMapping
                        .<ListaPrecoRef>builder()
                        .putResolver(new ListaPrecoRefStorIOSQLitePutResolver())
                        .getResolver(new ListaPrecoRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ListaPrecoRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(PriceListProducts.class, SQLiteTypeMapping
                        .<PriceListProducts>builder()
                        .putResolver(new PriceListProductsStorIOSQLitePutResolver())
                        .getResolver(new PriceListProductsStorIOSQLiteGetResolver())
                        .deleteResolver(new PriceListProductsStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ListaPrecoProdutosRef.class, SQLiteTypeMapping
                        .<ListaPrecoProdutosRef>builder()
                        .putResolver(new ListaPrecoProdutosRefStorIOSQLitePutResolver())
                        .getResolver(new ListaPrecoProdutosRefStorIOSQLiteGetResolver())
                        .deleteResolver(new ListaPrecoProdutosRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CentroDeCusto.class, SQLiteTypeMapping
                        .<CentroDeCusto>builder()
                        .putResolver(new CentroDeCustoStorIOSQLitePutResolver())
                        .getResolver(new CentroDeCustoStorIOSQLiteGetResolver())
                        .deleteResolver(new CentroDeCustoStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CentroDeCustoRef.class, SQLiteTypeMapping
                        .<CentroDeCustoRef>builder()
                        .putResolver(new CentroDeCustoRefStorIOSQLitePutResolver())
                        .getResolver(new CentroDeCustoRefStorIOSQLiteGetResolver())
                        .deleteResolver(new CentroDeCustoRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Transportadora.class, SQLiteTypeMapping
                        .<Transportadora>builder()
                        .putResolver(new TransportadoraStorIOSQLitePutResolver())
                        .getResolver(new TransportadoraStorIOSQLiteGetResolver())
                        .deleteResolver(new TransportadoraStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(TransportadoraRef.class, SQLiteTypeMapping
                        .<TransportadoraRef>builder()
                        .putResolver(new TransportadoraRefStorIOSQLitePutResolver())
                        .getResolver(new TransportadoraRefStorIOSQLiteGetResolver())
                        .deleteResolver(new TransportadoraRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CondicaoPagamento.class, SQLiteTypeMapping
                        .<CondicaoPagamento>builder()
                        .putResolver(new CondicaoPagamentoStorIOSQLitePutResolver())
                        .getResolver(new CondicaoPagamentoStorIOSQLiteGetResolver())
                        .deleteResolver(new CondicaoPagamentoStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CondicaoPagamentoRef.class, SQLiteTypeMapping
                        .<CondicaoPagamentoRef>builder()
                        .putResolver(new CondicaoPagamentoRefStorIOSQLitePutResolver())
                        .getResolver(new CondicaoPagamentoRefStorIOSQLiteGetResolver())
                        .deleteResolver(new CondicaoPagamentoRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CalendarGoogleGroups.class, SQLiteTypeMapping
                        .<CalendarGoogleGroups>builder()
                        .putResolver(new CalendarGoogleGroupsStorIOSQLitePutResolver())
                        .getResolver(new CalendarGoogleGroupsStorIOSQLiteGetResolver())
                        .deleteResolver(new CalendarGoogleGroupsStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(EventsRef.class, SQLiteTypeMapping
                        .<EventsRef>builder()
                        .putResolver(new EventsRefStorIOSQLitePutResolver())
                        .getResolver(new EventsRefStorIOSQLiteGetResolver())
                        .deleteResolver(new EventsRefStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(Notification.class, SQLiteTypeMapping
                        .<Notification>builder()
                        .putResolver(new NotificationStorIOSQLitePutResolver())
                        .getResolver(new NotificationStorIOSQLiteGetResolver())
                        .deleteResolver(new NotificationStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(CompanyUsers.class, SQLiteTypeMapping
                        .<CompanyUsers>builder()
                        .putResolver(new CompanyUsersStorIOSQLitePutResolver())
                        .getResolver(new CompanyUsersStorIOSQLiteGetResolver())
                        .deleteResolver(new CompanyUsersStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(LeadsAndTrialClientsDto.class, SQLiteTypeMapping
                        .<LeadsAndTrialClientsDto>builder()
                        .putResolver(new LeadsAndTrialClientsDtoStorIOSQLitePutResolver())
                        .getResolver(new LeadsAndTrialClientsDtoStorIOSQLiteGetResolver())
                        .deleteResolver(new LeadsAndTrialClientsDtoStorIOSQLiteDeleteResolver())
                        .build())
                .addTypeMapping(ClientsIndicationDto.class, SQLiteTypeMapping
                        .<ClientsIndicationDto>builder()
                        .putResolver(new ClientsIndicationDtoStorIOSQLitePutResolver())
                        .getResolver(new ClientsIndicationDtoStorIOSQLiteGetResolver())
                        .deleteResolver(new ClientsIndicationDtoStorIOSQLiteDeleteResolver())
                        .build())
                .build();
        return storIOSQLite;
    }

    /**
     * Rebuilds the whole data layer: a new helper, a new StorIO instance, a new direct connection
     * and new repositories, in the same order as onCreate and for the same reasons. Afterwards the
     * getters return the new objects. Any repository or database reference a caller obtained
     * earlier still points to the object it got before. The direct connection held before this
     * call is not closed here.
     */
    public static void initializeAllDatabases() {
        // When onCreate has already run, instance is the running Application and is reused. Before
        // that there is no context to build on, and onCreate will set up the data layer itself.
        if (instance == null) {
            return;
        }

        dbOpenHelper = new DatabaseOpenHelper(instance);
        storioDb = initStorIO();

        // Opens the database once so the helper creates or upgrades it
        try {
            // Same create or upgrade step as in onCreate. A failure is printed and the rebuild
            // continues.
            dbOpenHelper.getWritableDatabase().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must use the same file name as onCreate, or the repositories built below would read a
        // different database from the one the app opened at startup.
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(instance.getDatabasePath("partners_db"), null);

        // Replaces every repository field, so each getter returns an object bound to the new
        // storioDb and sqLiteDatabase.
        initRepositories();
    }

    /**
     * Closes only the direct connection. StorIO and dbOpenHelper stay as they are. BillRepository,
     * OrderRepository, ServiceOrderRepository, ExtractRepository and CompanyUserRepository were
     * built with this connection, so they still hold the closed handle until
     * initializeAllDatabases creates new ones. The null check lets this be called before any
     * database was opened.
     */
    public static void closeDatabase() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Five repositories, Bill, Order, ServiceOrder, Extract and CompanyUser, get the direct
     * SQLiteDatabase as well as StorIO. The rest use StorIO only. Each repository keeps the
     * objects it was given here, so this must run again whenever storioDb or sqLiteDatabase is
     * replaced.
     */
    private static void initRepositories() {
        clientRepository = new ClientRepository(storioDb);
        bankAccountRepository = new BankAccountRepository(storioDb);
        billRepository = new BillRepository(storioDb, sqLiteDatabase);
        mirrors = new ProdutoRefRepository(storioDb);
        billPartialRepository = new BillPartialRepository(storioDb);
        financialCategoryRepository = new FinancialCategoryRepository(storioDb);
        productRepository = new ProductRepository(storioDb);
        orderRepository = new OrderRepository(storioDb, sqLiteDatabase);
        invoicesRepository = new InvoicesRepository(storioDb);
        estimateRepository = new EstimateRepository(storioDb);
        serviceOrderRepository = new ServiceOrderRepository(storioDb, sqLiteDatabase);
        extractRepository = new ExtractRepository(storioDb, sqLiteDatabase);
        orderParcelRepository = new OrderParcelRepository(storioDb);
        estimateParcelRepository = new EstimateParcelRepository(storioDb);
        listaPrecoRepository = new ListaPrecoRepository(storioDb);
        listaPrecoProdutoRepository = new ListaPrecoProdutoRepository(storioDb);
        costCentreRepository = new CostCentreRepository(storioDb);
        transportadoraRepository = new TransportadoraRepository(storioDb);
        condicaoPagamentoRepository = new CondicaoPagamentoRepository(storioDb);
        companyUserRepository = new CompanyUserRepository(storioDb, sqLiteDatabase);
        notificationRepository = new NotificationRepository(storioDb);
        redemptionRepository = new RedemptionRepository(storioDb);
        dashboardRepository = new DashboardRepository(storioDb);
        leadsAndTrialRepository = new LeadsAndTrialRepository(storioDb);
        clientIndicationRepository = new ClientsIndicationRepository(storioDb);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static ApplicationController getInstance() {
        return instance;
    }

    /**
     * Returns the StorIO instance current at the time of the call. It is replaced by
     * initializeAllDatabases, so a reference kept from an earlier call can be out of date.
     */
    public static StorIOSQLite getDatabase() {
        return storioDb;
    }

    /**
     * Returns the helper current at the time of the call. initializeAllDatabases replaces it
     * together with storioDb.
     */
    public static DatabaseOpenHelper getDatabaseOpenHelper() {
        return dbOpenHelper;
    }

    /**
     * Like every repository getter below, this returns null before the database has been set up.
     * After initializeAllDatabases it returns the newly built instance.
     */
    public static ClientRepository getClientRepository() {
        return clientRepository;
    }

    public static OrderParcelRepository getOrderParcelRepository() {
        return orderParcelRepository;
    }

    public static EstimateParcelRepository getEstimateParcelRepository() {
        return estimateParcelRepository;
    }

    public static BankAccountRepository getBankAccountRepository() {
        return bankAccountRepository;
    }

    public static FinancialCategoryRepository getFinancialCategoryRepository() {
        return financialCategoryRepository;
    }

    public static ListaPrecoRepository getListaPrecoRepository() {
        return listaPrecoRepository;
    }

    public static ListaPrecoProdutoRepository getListaPrecoProdutoRepository() {
        return listaPrecoProdutoRepository;
    }

    public static CostCentreRepository getCostCentreRepository() {
        return costCentreRepository;
    }

    public static ProductRepository getProductRepository() {
        return productRepository;
    }

    public static BillRepository getBillRepository() {
        return billRepository;
    }

    public static BillPartialRepository getBillPartialRepository() {
        return billPartialRepository;
    }

    /**
     * Returns the ProdutoRefRepository stored in mirrors.
     */
    public static ProdutoRefRepository getEspelhos() {
        return mirrors;
    }

    public static OrderRepository getOrderRepository() {
        return orderRepository;
    }

    public static RedemptionRepository getRedemptionRepository() {
        return redemptionRepository;
    }

    public static DashboardRepository getDashboardRepository() {
        return dashboardRepository;
    }

    public static InvoicesRepository getInvoicesRepository() {
        return invoicesRepository;
    }

    public static EstimateRepository getEstimateRepository() {
        return estimateRepository;
    }

    public static ServiceOrderRepository getServiceOrderRepository() {
        return serviceOrderRepository;
    }

    public static ExtractRepository getExtractRepository() {
        return extractRepository;
    }

    public static TransportadoraRepository getTransportadoraRepository() {
        return transportadoraRepository;
    }

    public static CondicaoPagamentoRepository getCondicaoPagamentoRepository() {
        return condicaoPagamentoRepository;
    }

    public static CompanyUserRepository getCompanyUserRepository() {
        return companyUserRepository;
    }

    public static NotificationRepository getNotificationRepository() {
        return notificationRepository;
    }

    public static LeadsAndTrialRepository getLeadsAndTrialRepository() {
        return leadsAndTrialRepository;
    }

    public static ClientsIndicationRepository getClientIndicationRepository() {
        return clientIndicationRepository;
    }

}
