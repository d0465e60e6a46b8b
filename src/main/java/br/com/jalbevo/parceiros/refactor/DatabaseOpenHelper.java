/*
 * Opens the local SQLite database and builds its schema. Creation and upgrade run the same steps.
 * First come five tables defined here with CREATE TABLE IF NOT EXISTS, each in its own try/catch,
 * so a failing statement is only printed and the rest still run. Then createSyncTables adds each
 * generated table that sqlite_master does not list. Nothing is dropped or altered, so an upgrade
 * keeps existing tables and their data and only adds missing tables; a changed column list here
 * reaches only databases where that table does not exist yet.
 */
package br.com.jalbevo.parceiros.refactor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.jalbevo.parceiros.model.CategoriasFinanceirasRefTable;
import br.com.jalbevo.parceiros.model.CentroDeCustoRefTable;
import br.com.jalbevo.parceiros.model.ClientesRefTable;
import br.com.jalbevo.parceiros.model.CondicaoPagamentoRefTable;
import br.com.jalbevo.parceiros.model.ContasPagarRefTable;
import br.com.jalbevo.parceiros.model.ContasReceberRefTable;
import br.com.jalbevo.parceiros.model.ContasRefTable;
import br.com.jalbevo.parceiros.model.EventsRefTable;
import br.com.jalbevo.parceiros.model.ExtratoRefTable;
import br.com.jalbevo.parceiros.model.FaturasRefTable;
import br.com.jalbevo.parceiros.model.ListaPrecoProdutosRefTable;
import br.com.jalbevo.parceiros.model.ListaPrecoRefTable;
import br.com.jalbevo.parceiros.model.OrcamentosRefTable;
import br.com.jalbevo.parceiros.model.OrdemServicoRefTable;
import br.com.jalbevo.parceiros.model.PedidosRefTable;
import br.com.jalbevo.parceiros.model.ProdutoRefTable;
import br.com.jalbevo.parceiros.model.TransportadoraRefTable;
import br.com.jalbevo.parceiros.refactor.models.BankAccountTable;
import br.com.jalbevo.parceiros.refactor.models.BillPartialTable;
import br.com.jalbevo.parceiros.refactor.models.BillTable;
import br.com.jalbevo.parceiros.refactor.models.CalendarGoogleGroupsTable;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCustoTable;
import br.com.jalbevo.parceiros.refactor.models.ClientTable;
import br.com.jalbevo.parceiros.refactor.models.CompanySegmentationTable;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsersTable;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamentoTable;
import br.com.jalbevo.parceiros.refactor.models.EstimateItemTable;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcelTable;
import br.com.jalbevo.parceiros.refactor.models.EstimateTable;
import br.com.jalbevo.parceiros.refactor.models.ExtratoTable;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategoryTable;
import br.com.jalbevo.parceiros.refactor.models.InvoiceTable;
import br.com.jalbevo.parceiros.refactor.models.OrderItemTable;
import br.com.jalbevo.parceiros.refactor.models.OrderParcelTable;
import br.com.jalbevo.parceiros.refactor.models.OrderTable;
import br.com.jalbevo.parceiros.refactor.models.PriceListProductsTable;
import br.com.jalbevo.parceiros.refactor.models.PriceListTable;
import br.com.jalbevo.parceiros.refactor.models.ProductTable;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItemTable;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcelTable;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderTable;
import br.com.jalbevo.parceiros.refactor.models.TransportadoraTable;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases at their next open,
     * which is when new tables reach installed apps; lowering it makes opening fail under the
     * default downgrade handling.
     */
    private static final int DB_VERSION = 7;

    public DatabaseOpenHelper(Context context) {
        // The database file name; the null factory gives default cursors.
        super(context, "partners_db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement is wrapped separately, so a failure is printed and skipped instead of
        // stopping the other creates; order among these five does not matter, as none refers to
        // another.
        try {
            db.execSQL(getCreateRedemptionsTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL(getCreateDashboardTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateLeadsAndTrialTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateClientsIndicationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateNotificationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the statements above, exceptions from here are not caught and leave onCreate.
        createSyncTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Repeats onCreate step by step whatever oldVersion and newVersion are; IF NOT EXISTS
        // makes the five statements no-ops for tables already present.
        try {
            db.execSQL(getCreateRedemptionsTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL(getCreateDashboardTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateLeadsAndTrialTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateClientsIndicationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateNotificationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds only the generated tables missing from this install, such as one whose line was
        // added to createSyncTables along with a version bump.
        createSyncTables(db);
    }

    /**
     * The tables the ERP sync and its repositories use, through their generated schema classes.
     * Their CREATE TABLE has no IF NOT EXISTS, so each one runs only when the table is missing.
     */
    private static void createSyncTables(SQLiteDatabase db) {
        // Each line stands alone: the check looks the table up by its NAME constant, so NAME must
        // be the name createTable actually creates, or the create would run again on later
        // upgrades.
        if (isTableMissing(db, CategoriasFinanceirasRefTable.NAME)) CategoriasFinanceirasRefTable.createTable(db);
        if (isTableMissing(db, CentroDeCustoRefTable.NAME)) CentroDeCustoRefTable.createTable(db);
        if (isTableMissing(db, ClientesRefTable.NAME)) ClientesRefTable.createTable(db);
        if (isTableMissing(db, CondicaoPagamentoRefTable.NAME)) CondicaoPagamentoRefTable.createTable(db);
        if (isTableMissing(db, ContasPagarRefTable.NAME)) ContasPagarRefTable.createTable(db);
        if (isTableMissing(db, ContasReceberRefTable.NAME)) ContasReceberRefTable.createTable(db);
        if (isTableMissing(db, ContasRefTable.NAME)) ContasRefTable.createTable(db);
        if (isTableMissing(db, EventsRefTable.NAME)) EventsRefTable.createTable(db);
        if (isTableMissing(db, ExtratoRefTable.NAME)) ExtratoRefTable.createTable(db);
        if (isTableMissing(db, FaturasRefTable.NAME)) FaturasRefTable.createTable(db);
        if (isTableMissing(db, ListaPrecoProdutosRefTable.NAME)) ListaPrecoProdutosRefTable.createTable(db);
        if (isTableMissing(db, ListaPrecoRefTable.NAME)) ListaPrecoRefTable.createTable(db);
        if (isTableMissing(db, OrcamentosRefTable.NAME)) OrcamentosRefTable.createTable(db);
        if (isTableMissing(db, OrdemServicoRefTable.NAME)) OrdemServicoRefTable.createTable(db);
        if (isTableMissing(db, PedidosRefTable.NAME)) PedidosRefTable.createTable(db);
        if (isTableMissing(db, ProdutoRefTable.NAME)) ProdutoRefTable.createTable(db);
        if (isTableMissing(db, TransportadoraRefTable.NAME)) TransportadoraRefTable.createTable(db);
        // The second group, from refactor.models, follows the same check-then-create pattern.
        if (isTableMissing(db, BankAccountTable.NAME)) BankAccountTable.createTable(db);
        if (isTableMissing(db, BillPartialTable.NAME)) BillPartialTable.createTable(db);
        if (isTableMissing(db, BillTable.NAME)) BillTable.createTable(db);
        if (isTableMissing(db, CalendarGoogleGroupsTable.NAME)) CalendarGoogleGroupsTable.createTable(db);
        if (isTableMissing(db, CentroDeCustoTable.NAME)) CentroDeCustoTable.createTable(db);
        if (isTableMissing(db, ClientTable.NAME)) ClientTable.createTable(db);
        if (isTableMissing(db, CompanySegmentationTable.NAME)) CompanySegmentationTable.createTable(db);
        if (isTableMissing(db, CompanyUsersTable.NAME)) CompanyUsersTable.createTable(db);
        if (isTableMissing(db, CondicaoPagamentoTable.NAME)) CondicaoPagamentoTable.createTable(db);
        if (isTableMissing(db, EstimateItemTable.NAME)) EstimateItemTable.createTable(db);
        if (isTableMissing(db, EstimateParcelTable.NAME)) EstimateParcelTable.createTable(db);
        if (isTableMissing(db, EstimateTable.NAME)) EstimateTable.createTable(db);
        if (isTableMissing(db, ExtratoTable.NAME)) ExtratoTable.createTable(db);
        if (isTableMissing(db, FinancialCategoryTable.NAME)) FinancialCategoryTable.createTable(db);
        if (isTableMissing(db, InvoiceTable.NAME)) InvoiceTable.createTable(db);
        if (isTableMissing(db, OrderItemTable.NAME)) OrderItemTable.createTable(db);
        if (isTableMissing(db, OrderParcelTable.NAME)) OrderParcelTable.createTable(db);
        if (isTableMissing(db, OrderTable.NAME)) OrderTable.createTable(db);
        if (isTableMissing(db, PriceListProductsTable.NAME)) PriceListProductsTable.createTable(db);
        if (isTableMissing(db, PriceListTable.NAME)) PriceListTable.createTable(db);
        if (isTableMissing(db, ProductTable.NAME)) ProductTable.createTable(db);
        if (isTableMissing(db, ServiceOrderItemTable.NAME)) ServiceOrderItemTable.createTable(db);
        if (isTableMissing(db, ServiceOrderParcelTable.NAME)) ServiceOrderParcelTable.createTable(db);
        if (isTableMissing(db, ServiceOrderTable.NAME)) ServiceOrderTable.createTable(db);
        if (isTableMissing(db, TransportadoraTable.NAME)) TransportadoraTable.createTable(db);
    }

    /**
     * Counts sqlite_master rows of type 'table' with this exact name, passed as a bound argument;
     * a view or index with that name does not count, and zero rows means missing.
     */
    private static boolean isTableMissing(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.getCount() == 0;
        } finally {
            // Closed in finally, so the cursor is released even if getCount throws.
            cursor.close();
        }
    }

    /**
     * Like the other tables here, _id is AUTOINCREMENT, so SQLite does not reuse ids of deleted
     * rows; the date columns are TEXT.
     */
    private static String getCreateClientsIndicationTableQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS clients_indication_holder (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("id_lead INTEGER, ")
                .append("id_empresa INTEGER, ")
                .append("responsavel TEXT, ")
                .append("telefone TEXT, ")
                .append("email TEXT, ")
                .append("data_modificacao TEXT, ")
                .append("data_cad_lead TEXT, ")
                .append("data_cad_empresa TEXT, ")
                .append("status TEXT, ")
                .append("usuario TEXT, ")
                .append("conversoes TEXT);");

        return sb.toString();
    }

    private static String getCreateLeadsAndTrialTableQuery() {
        StringBuilder sb = new StringBuilder();
        // Rows carry month and year numbers with a type code; there is no unique constraint, so
        // the same month and type can be stored more than once.
        sb.append("CREATE TABLE IF NOT EXISTS leads_and_trial_holder (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id INTEGER, ")
                .append("total_clientes INTEGER, ")
                .append("mes INTEGER, ")
                .append("ano INTEGER, ")
                .append("tipo INTEGER);");
        return sb.toString();
    }

    private static String getCreateDashboardTableQuery() {
        StringBuilder sb = new StringBuilder();
        // Counter columns come in three sets, plain, _previous and _actual, all INTEGER; the
        // partner status, commission and image fields are TEXT.
        sb.append("CREATE TABLE IF NOT EXISTS dashboard (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id INTEGER, ")
                .append("total_clientes INTEGER, ")
                .append("total_trials INTEGER, ")
                .append("total_leads INTEGER, ")
                .append("total_contatados INTEGER, ")
                .append("total_clientes_previous INTEGER, ")
                .append("total_trials_previous INTEGER, ")
                .append("total_leads_previous INTEGER, ")
                .append("total_contatados_previous INTEGER, ")
                .append("total_clientes_actual INTEGER, ")
                .append("total_leads_actual INTEGER, ")
                .append("total_trials_actual INTEGER, ")
                .append("total_contatados_actual INTEGER, ")
                .append("comissao_atual TEXT, ")
                .append("comissao_parceiro TEXT, ")
                .append("status_parceiro TEXT, ")
                .append("modalidade_parceiro TEXT, ")
                .append("classificacao_parceiro TEXT, ")
                .append("prox_classificacao_parceiro TEXT, ")
                .append("prox_comissao_parceiro TEXT, ")
                .append("prox_imagem_parceiro TEXT, ")
                .append("imagem_parceiro TEXT, ")
                .append("lixeira INTEGER);")
        ;
        return sb.toString();
    }

    private static String getCreateNotificationTableQuery() {
        StringBuilder sb = new StringBuilder();
        // Unlike the other tables here, sync_id is TEXT; visualizada and deleted are stored as
        // INTEGER.
        sb.append("CREATE TABLE IF NOT EXISTS notifications (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id TEXT, ")
                .append("titulo_notificacao TEXT, ")
                .append("conteudo_notificacao TEXT, ")
                .append("origem_notificacao TEXT, ")
                .append("data_recebimento TEXT, ")
                .append("data_abertura TEXT, ")
                .append("extra_content TEXT, ")
                .append("visualizada INTEGER, ")
                .append("deleted INTEGER);");

        return sb.toString();
    }

    private static String getCreateRedemptionsTableQuery() {
        StringBuilder sb = new StringBuilder();
        // valor_resgate is REAL, so amounts are held as floating point; the three date columns are
        // TEXT.
        sb.append("CREATE TABLE IF NOT EXISTS redemptions (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id INTEGER, ")
                .append("id_parceiro INTEGER, ")
                .append("valor_resgate REAL, ")
                .append("status_resgate TEXT, ")
                .append("anexo TEXT, ")
                .append("comprovante TEXT, ")
                .append("data_resgate TEXT, ")
                .append("data_estorno TEXT, ")
                .append("data_pagamento TEXT, ")
                .append("lixeira INTEGER);");
        return sb.toString();
    }
}
