/*
 * Writes CentroDeCusto records into the cost_centre table through SimpleDatabaseHandler, binding
 * six columns for both its insert and its update. The deleted field is text, and both isDeleted
 * and bindStatement read it as a flag.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.CentroDeCusto;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class CentroDeCustoHandlerInsert extends SimpleDatabaseHandler<CentroDeCusto> {

    public CentroDeCustoHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
    }

    @Override
    protected boolean isDeleted(CentroDeCusto object) {
        // A deleted text containing "Sim" counts as deleted; null and every other text, including
        // "Nao", count as not deleted.
        if (object.deleted != null && object.deleted.contains("Sim")) {
            return true;
        } else if (object.deleted != null && object.deleted.contains("Nao")) {
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected Integer getSyncId(CentroDeCusto object) {
        return object.syncId;
    }

    @Override
    protected void bindStatement(CentroDeCusto centroDeCusto, SQLiteStatement bindStatement) {
        bindStatement.bindLong(1, centroDeCusto.syncId);
        if (centroDeCusto.desc_centro_custos != null) {
            bindStatement.bindString(2, centroDeCusto.desc_centro_custos);
        } else {
            bindStatement.bindNull(2);
        }
        if (centroDeCusto.status_centro_custos != null) {
            bindStatement.bindString(3, centroDeCusto.status_centro_custos);
        } else {
            bindStatement.bindNull(3);
        }
        if (centroDeCusto.data_cad_centro != null) {
            bindStatement.bindString(4, centroDeCusto.data_cad_centro);
        } else {
            bindStatement.bindNull(4);
        }
        if (centroDeCusto.data_mod_centro != null) {
            bindStatement.bindString(5, centroDeCusto.data_mod_centro);
        } else {
            bindStatement.bindNull(5);
        }
        // Stores 1 only when the text equals "Sim"; null or any other text stores 0. This is an
        // exact match, while isDeleted accepts any text containing "Sim".
        if (centroDeCusto.deleted != null) {
            bindStatement.bindLong(6, centroDeCusto.deleted.equals("Sim") ? 1 : 0);
        } else {
            bindStatement.bindLong(6, 0);
        }
    }

    @Override
    protected String getInsertQuery() {
        return "insert into " + "cost_centre" + " (" + "sync_id,desc_centro_custos,status_centro_custos,data_cad_centro,data_mod_centro,deleted" + ") values (?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        // Uses the same column order as the insert, so one bindStatement serves both.
        return "update " + "cost_centre" + " SET sync_id = ?,desc_centro_custos = ?,status_centro_custos = ?,data_cad_centro = ?,data_mod_centro = ?,deleted = ? WHERE _id=?";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // Six column values precede WHERE _id=?, making _id placeholder 7.
        return 7;
    }
}
