/*
 * Rebuilds a Transportadora from the current row of a StorIO query cursor, copying each
 * shipping_company column into the matching public field. Columns are found by name, so the
 * cursor's projection must include every column of TransportadoraTable; getColumnIndex returns -1
 * for a missing one. This resolver and the put resolver must be kept in step with the table
 * constants whenever a column is added.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class TransportadoraStorIOSQLiteGetResolver extends DefaultGetResolver<Transportadora> {

    @Override
    public Transportadora mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        // A fresh object is built for each row, so any field not set below keeps its Java default,
        // which is null for every field here.
        Transportadora object = new Transportadora();

        // The three numeric columns are checked with isNull first, so a NULL leaves the boxed
        // field null instead of taking whatever getInt or getLong would return. alreadySync and
        // equals then see null rather than a number.
        if (!cursor.isNull(cursor.getColumnIndex(TransportadoraTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(TransportadoraTable.ID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(TransportadoraTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(TransportadoraTable.SYNC_ID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(TransportadoraTable.IDREFERENCIA_COLUMN))) {
            object.id_referencia = cursor.getInt(cursor.getColumnIndex(TransportadoraTable.IDREFERENCIA_COLUMN));
        }

        // Text columns are read without a null check, so each field takes whatever getString
        // yields, including for a NULL column.
        object.tipo_pessoa = cursor.getString(cursor.getColumnIndex(TransportadoraTable.TIPOPESSOA_COLUMN));

        object.desc_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.DESCTRANSPORTADORA_COLUMN));

        object.cnpj_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.CNPJTRANSPORTADORA_COLUMN));

        object.ie_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.IETRANSPORTADORA_COLUMN));

        object.endereco_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.ENDERECOTRANSPORTADORA_COLUMN));

        object.numero_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.NUMEROTRANSPORTADORA_COLUMN));

        object.cep_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.CEPTRANSPORTADORA_COLUMN));

        object.bairro_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.BAIRROTRANSPORTADORA_COLUMN));

        object.complemento_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.COMPLEMENTOTRANSPORTADORA_COLUMN));

        object.cidade_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.CIDADETRANSPORTADORA_COLUMN));

        object.cidade_transportadora_cod = cursor.getString(cursor.getColumnIndex(TransportadoraTable.CIDADETRANSPORTADORACOD_COLUMN));

        object.estado_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.ESTADOTRANSPORTADORA_COLUMN));

        object.fone_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.FONETRANSPORTADORA_COLUMN));

        object.email_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.EMAILTRANSPORTADORA_COLUMN));

        object.observacoes_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.OBSERVACOESTRANSPORTADORA_COLUMN));

        object.data_cad_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.DATACADTRANSPORTADORA_COLUMN));

        object.data_mod_transportadora = cursor.getString(cursor.getColumnIndex(TransportadoraTable.DATAMODTRANSPORTADORA_COLUMN));

        object.deleted = cursor.getString(cursor.getColumnIndex(TransportadoraTable.DELETED_COLUMN));

        // The cursor is neither moved nor closed here, so the caller keeps control of iteration.
        return object;
    }

}
