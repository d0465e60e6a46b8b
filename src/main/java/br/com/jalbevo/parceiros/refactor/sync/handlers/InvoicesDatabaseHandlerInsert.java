/*
 * Writes a downloaded Invoice into the invoice table. It binds 13 columns in the order both the
 * insert and update queries use, and the row _id is placeholder 14 of the update. The invoice's
 * lixeira flag is both the deletion signal given to the base class and the stored lixeira column.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class InvoicesDatabaseHandlerInsert extends SimpleDatabaseHandler<Invoice> {

    public InvoicesDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
    }

    @Override
    protected boolean isDeleted(Invoice invoice) {
        // Deletion is read from lixeira, the same flag bound to column 13 below.
        return invoice.lixeira;
    }

    @Override
    protected Integer getSyncId(Invoice invoice) {
        return invoice.syncId;
    }

    @Override
    protected void bindStatement(Invoice invoice, SQLiteStatement statement) {
        //[0] - sync_id
        if (invoice.syncId != null) {
            // A non-null syncId is unboxed and widened to long; a null one stores NULL instead of
            // failing.
            statement.bindLong(1, invoice.syncId);
        } else {
            statement.bindNull(1);
        }

        //[1] - id_fatura_integral
        if (invoice.id_fatura_integral != null){
            // id_fatura_integral is stored as a REAL value.
            statement.bindDouble(2, invoice.id_fatura_integral);
        } else {
            statement.bindNull(2);
        }

        //[2] - obs_descritivo
        if (invoice.obs_descritivo != null){
            statement.bindString(3, invoice.obs_descritivo);
        } else {
            statement.bindNull(3);
        }

        //[3] - data_pagamento
        if (invoice.data_pagamento != null){
            statement.bindString(4, invoice.data_pagamento);
        } else {
            statement.bindNull(4);
        }

        //[4] - vencimento_fatura
        if (invoice.vencimento_fatura != null){
            statement.bindString(5, invoice.vencimento_fatura);
        } else {
            statement.bindNull(5);
        }

        //[5] - valor_fatura
            statement.bindDouble(6, invoice.valor_fatura);

        //[6] - valor_pago
            statement.bindDouble(7, invoice.valor_pago);

        //[7] - url_boleto
        if (invoice.url_boleto != null){
            statement.bindString(8, invoice.url_boleto);
        } else {
            statement.bindNull(8);
        }

        //[8] - linha_digitavel
        if (invoice.linha_digitavel != null){
            statement.bindString(9, invoice.linha_digitavel);
        } else {
            statement.bindNull(9);
        }

        //[9] - data_cad_fatura
        if (invoice.data_cad_fatura != null){
            statement.bindString(10, invoice.data_cad_fatura);
        } else {
            statement.bindNull(10);
        }

        //[10] - liquidado
        statement.bindLong(11, invoice.liquidado ? 1l: 0l);

        //[11] - cancelado
        statement.bindLong(12, invoice.cancelado ? 1l: 0l);

        //[12] - lixeira
        statement.bindLong(13, invoice.lixeira ? 1l: 0l);


    }

    @Override
    protected String getInsertQuery() {
        return "insert into invoice (sync_id,id_fatura_integral,obs_descritivo,data_pagamento,vencimento_fatura," +
                "valor_fatura,valor_pago,url_boleto,linha_digitavel,data_cad_fatura," +
                "liquidado,cancelado,lixeira) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        // The update selects by _id alone, with no sync condition.
        return "update invoice SET sync_id = ?,id_fatura_integral = ?,obs_descritivo = ?,data_pagamento = ?," +
                "vencimento_fatura = ?,valor_fatura = ?,valor_pago = ?,url_boleto = ?," +
                "linha_digitavel = ?,data_cad_fatura = ?,liquidado = ?,cancelado = ?," +
                "lixeira = ? WHERE _id=?";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // 13 SET placeholders come before _id, giving index 14.
        return 14;
    }
}
