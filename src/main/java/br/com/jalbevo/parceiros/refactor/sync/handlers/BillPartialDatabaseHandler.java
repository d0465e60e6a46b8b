/*
 * Binds BillPartial payment records into insert and update statements for the bills_partial table.
 * The tipo given to the constructor decides, for every row, which id fills the id columns: the
 * payable id when tipo is "contapag", the receivable id otherwise. That same id is also written to
 * sync_id. No record is ever reported deleted, and no sync id is returned.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class BillPartialDatabaseHandler extends SimpleDatabaseHandler<BillPartial> {
    /**
     * Stored as given and also written to the tipo column of each row.
     */
    private String tipo;

    public BillPartialDatabaseHandler(SQLiteDatabase db, String tipo, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
        this.tipo = tipo;
    }

    @Override
    protected boolean isDeleted(BillPartial object) {
        return false;
    }

    @Override
    protected Integer getSyncId(BillPartial object) {
        return null;
    }

    @Override
    protected void bindStatement(BillPartial partial, SQLiteStatement bindStatement) {
        bindStatement.bindLong(1, partial.id_recebimento);
        // Exactly one of columns 2 and 3 holds an id and the other is NULL; any tipo other than
        // "contapag" takes the receivable branch.
        if (tipo.equals("contapag")) {
            bindStatement.bindLong(2, partial.id_conta_pag);
            bindStatement.bindNull(3);
        } else {
            bindStatement.bindNull(2);
            bindStatement.bindLong(3, partial.id_contas_rec);
        }
        bindStatement.bindString(4, tipo);
        bindStatement.bindDouble(5, partial.valor_pago);
        bindStatement.bindDouble(6, partial.valor_juros);
        bindStatement.bindDouble(7, partial.valor_desconto);
        bindStatement.bindDouble(8, partial.valor_acrescimo);
        if (partial.data_pagamento != null) {
            bindStatement.bindString(9, partial.data_pagamento);
        } else {
            bindStatement.bindNull(9);
        }
        if (partial.forma_pagamento != null) {
            bindStatement.bindString(10, partial.forma_pagamento);
        } else {
            bindStatement.bindNull(10);
        }
        if (partial.obs_pagamento != null) {
            bindStatement.bindString(11, partial.obs_pagamento);
        } else {
            bindStatement.bindNull(11);
        }
        // The sync_id column, position 12, receives the same id as column 2 or 3; for example, a
        // payable with id_conta_pag 40 stores 40 in both.
        if (tipo.equals("contapag")) {
            bindStatement.bindLong(12, partial.id_conta_pag);
        } else {
            bindStatement.bindLong(12, partial.id_contas_rec);
        }
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // Twelve column values precede WHERE _id=?, so _id is placeholder 13.
        return 13;
    }

    @Override
    protected String getInsertQuery() {
        return "insert into " + "bills_partial" + " (" + "id_recebimento,id_conta_pag,id_contas_rec,tipo,valor_pago,valor_juros,valor_desconto,valor_acrescimo,data_pagamento,forma_pagamento,obs_pagamento,sync_id" + ") values (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        return "update "  + "bills_partial" + " SET id_recebimento = ?,id_conta_pag = ?,id_contas_rec = ?,tipo = ?,valor_pago = ?,valor_juros = ?,valor_desconto = ?,valor_acrescimo = ?,data_pagamento = ?,forma_pagamento = ?,obs_pagamento = ?,sync_id = ? WHERE _id=?";

    }
}
