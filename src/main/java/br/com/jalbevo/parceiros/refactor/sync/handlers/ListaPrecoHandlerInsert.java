/*
 * Writes a downloaded PriceList into the price_list table, binding six columns in the order both
 * the insert and update queries use, with _id as placeholder 7 of the update. The deleted field is
 * a text marker, not a boolean. It decides isDeleted and is turned into the 0/1 lixeira column.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ListaPrecoHandlerInsert extends SimpleDatabaseHandler<PriceList> {

    public ListaPrecoHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
    }

    @Override
    protected boolean isDeleted(PriceList priceList) {
        // Returns true only when deleted contains "Sim"; null, "Nao" or any other text gives
        // false.
        return (priceList.deleted != null && priceList.deleted.contains("Sim")) ? true :
                (priceList.deleted != null && priceList.deleted.contains("Nao")) ? false : false;
    }

    @Override
    protected Integer getSyncId(PriceList priceList) {
        return priceList.syncId;
    }

    @Override
    protected void bindStatement(PriceList priceList, SQLiteStatement statement) {
        // [0] - sync_id
        statement.bindLong(1, priceList.syncId);

        // [1] - nome_lista
        if (priceList.nome_lista != null) {
            statement.bindString(2, priceList.nome_lista);
        } else {
            statement.bindNull(2);
        }

        // [2] - status_lista
        if (priceList.status_lista != null) {
            statement.bindString(3, priceList.status_lista);
        } else {
            statement.bindNull(3);
        }

        // [3] - data_cad_lista
        if (priceList.data_cad_lista != null) {
            statement.bindString(4, priceList.data_cad_lista);
        } else {
            statement.bindNull(4);
        }

        // [4] - data_mod_lista
        if (priceList.data_mod_lista != null) {
            statement.bindString(5, priceList.data_mod_lista);
        } else {
            statement.bindNull(5);
        }

        // [5] - lixeira
        if (priceList.deleted != null) {
            // Only an exact "Sim" stores 1; any other text, and null, store 0.
            statement.bindLong(6, priceList.deleted.equals("Sim") ? 1 : 0);
        } else {
            statement.bindLong(6, 0);
        }
    }

    @Override
    protected String getInsertQuery() {
        return "insert into price_list (sync_id,nome_lista,status_lista,data_cad_lista,data_mod_lista,lixeira) values (?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        return "update price_list SET sync_id = ?,nome_lista = ?,status_lista = ?,data_cad_lista = ?,data_mod_lista = ?,lixeira = ? WHERE _id=?";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // Six SET placeholders come before _id, so it is bound at 7.
        return 7;
    }
}
