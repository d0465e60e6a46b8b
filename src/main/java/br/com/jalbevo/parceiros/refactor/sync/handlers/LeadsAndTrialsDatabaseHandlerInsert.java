/*
 * Stores monthly lead or trial client counts in leads_and_trial_holder, with one handler instance
 * per type. The rows have no server id, so a sync id is built from year, month and type, and that
 * same value is bound as sync_id.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.dto.LeadsAndTrialClientsDto;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class LeadsAndTrialsDatabaseHandlerInsert extends SimpleDatabaseHandler<LeadsAndTrialClientsDto> {

    /**
     * Written to the tipo column of every row and appended to each derived sync id.
     */
    private int type;

    public LeadsAndTrialsDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver, int type) {
        super(db, idResolver);
        this.type = type;
    }

    @Override
    protected boolean isDeleted(LeadsAndTrialClientsDto lead) {
        return false;
    }

    @Override
    protected Integer getSyncId(LeadsAndTrialClientsDto lead) {
        // The parts are joined as text and parsed: ano 5, mes 12 and type 2 give "5122" and then
        // 5122. If ano or mes is null, "null" ends up in the string, and Integer.valueOf throws
        // NumberFormatException; the same happens when the result is beyond int range.
        return Integer.valueOf("" + lead.ano + lead.mes + type);
    }

    @Override
    protected void bindStatement(LeadsAndTrialClientsDto lead, SQLiteStatement statement) {
        // [0] - sync_id
        statement.bindDouble(1, Integer.valueOf("" + lead.ano + lead.mes + type));

        // [1] - total_clientes
        if (lead.total_clientes != null) {
            statement.bindDouble(2, lead.total_clientes);
        } else {
            statement.bindNull(2);
        }

        // [2] - mes
        if (lead.mes != null) {
            statement.bindDouble(3, lead.mes);
        } else {
            statement.bindNull(3);
        }

        // [3] - ano
        if (lead.ano != null) {
            statement.bindDouble(4, lead.ano);
        } else {
            statement.bindNull(4);
        }

        // [4] - tipo
        statement.bindDouble(5, type);
    }

    @Override
    protected String getInsertQuery() {
        return "insert into leads_and_trial_holder (sync_id,total_clientes,mes,ano,tipo) values (?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        return "update leads_and_trial_holder SET sync_id = ?,total_clientes = ?,mes = ?,ano = ?,tipo = ? WHERE _id = ?";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // There are five SET placeholders, so _id is the sixth.
        return 6;
    }
}
