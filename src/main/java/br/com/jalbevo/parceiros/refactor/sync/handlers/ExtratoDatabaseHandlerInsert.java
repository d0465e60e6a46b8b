/*
 * Writes a downloaded Extrato entry into the extract table. bindStatement fills the 18
 * placeholders that the insert and update queries share column for column, and the update takes
 * the row _id as placeholder 19. The entry's deleted flag goes to the base class through isDeleted
 * and is also stored in the lixeira column. sync is always set to 1.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.Extrato;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ExtratoDatabaseHandlerInsert extends SimpleDatabaseHandler<Extrato> {

    public ExtratoDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
    }

    @Override
    protected boolean isDeleted(Extrato extrato) {
        // Evaluates to extrato.deleted: both branches test the same field, so true yields true and
        // false yields false.
        return (extrato.deleted) ? true : (extrato.deleted) ? true : false;
    }

    @Override
    protected Integer getSyncId(Extrato extrato) {
        return extrato.syncId;
    }

    @Override
    protected void bindStatement(Extrato extrato, SQLiteStatement statement) {
        // [0] - sync_id
        statement.bindLong(1, extrato.syncId.intValue());

        // [1] - id_banco
        if (extrato.id_banco != null) {
            // Bank, client, cost centre and category ids are all bound as REAL values through
            // bindDouble.
            statement.bindDouble(2, extrato.id_banco);
        } else {
            statement.bindNull(2);
        }

        // [2] - nome_conta
        if (extrato.nome_conta != null) {
            statement.bindString(3, extrato.nome_conta);
        } else {
            statement.bindNull(3);
        }

        // [3] - id_cliente
        if (extrato.id_cliente != null){
            statement.bindDouble(4, extrato.id_cliente);
        } else {
            statement.bindNull(4);
        }

        // [4] - nome_cliente
        if (extrato.nome_cliente != null){
            statement.bindString(5, extrato.nome_cliente);
        } else {
            statement.bindNull(5);
        }

        // [5] - data_fluxo
        if (extrato.data_fluxo != null){
            statement.bindString(6, extrato.data_fluxo);
        } else {
            statement.bindNull(6);
        }

        // [6] - valor_fluxo
        if (Float.valueOf(extrato.valor_fluxo) != null) {
            statement.bindDouble(7, extrato.valor_fluxo);
        } else {
            statement.bindNull(7);
        }

        // [7] - observacoes_fluxo
        if (extrato.observacoes_fluxo != null){
            statement.bindString(8, extrato.observacoes_fluxo);
        } else {
            statement.bindNull(8);
        }

        // [8] - id_centro_custos
        if (extrato.idCentroCusto != null){
            statement.bindDouble(9, extrato.idCentroCusto);
        } else {
            statement.bindNull(9);
        }

        // [9] - centro_custos_fluxo
        if (extrato.centro_custos_fluxo != null){
            statement.bindString(10, extrato.centro_custos_fluxo);
        } else {
            statement.bindNull(10);
        }

        // [10] - id_categoria
        if (extrato.id_categoria != null){
            statement.bindDouble(11, extrato.id_categoria);
        } else {
            statement.bindNull(11);
        }

        // [11] - categoria_fluxo
        if (extrato.categoria_fluxo != null){
            statement.bindString(12, extrato.categoria_fluxo);
        } else {
            statement.bindNull(12);
        }

        // [12] - forma_pagamento
        if (extrato.forma_pagamento != null){
            statement.bindString(13, extrato.forma_pagamento);
        } else {
            statement.bindNull(13);
        }

        // [13] - tipo_fluxo
        if (extrato.tipo_fluxo != null){
            statement.bindString(14, extrato.tipo_fluxo);
        } else {
            statement.bindNull(14);
        }

        // [14] - data_cad_fluxo
        if (extrato.data_cad_fluxo != null) {
            statement.bindString(15, extrato.data_cad_fluxo);
        } else {
            statement.bindNull(15);
        }

        // [15] - data_mod_fluxo
        if (extrato.data_mod_fluxo != null) {
            statement.bindString(16, extrato.data_mod_fluxo);
        } else {
            statement.bindNull(16);
        }

        // [16] - lixeira
        statement.bindLong(17, extrato.deleted ? 1l: 0l);

        // [17] - sync
        statement.bindLong(18, 1l);

    }

    @Override
    protected String getInsertQuery() {
        return "insert into extract (sync_id,id_banco,nome_conta,id_cliente,nome_cliente,data_fluxo,valor_fluxo,observacoes_fluxo," +
                "id_centro_custos,centro_custos_fluxo,id_categoria,categoria_fluxo,forma_pagamento,tipo_fluxo,data_cad_fluxo," +
                "data_mod_fluxo,lixeira,sync) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        // This WHERE clause has no sync condition, so the row with the matching _id is overwritten
        // whatever its sync flag is.
        return "update extract SET sync_id = ?,id_banco = ?,nome_conta = ?,id_cliente = ?,nome_cliente = ?," +
                "data_fluxo = ?,valor_fluxo = ?,observacoes_fluxo = ?,id_centro_custos = ?,centro_custos_fluxo = ?," +
                "id_categoria = ?,categoria_fluxo = ?,forma_pagamento = ?,tipo_fluxo = ?,data_cad_fluxo = ?,data_mod_fluxo = ?," +
                "lixeira = ?,sync = ? WHERE _id=?";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // 18 SET placeholders come before the WHERE clause, so _id is placeholder 19.
        return 19;
    }
}
