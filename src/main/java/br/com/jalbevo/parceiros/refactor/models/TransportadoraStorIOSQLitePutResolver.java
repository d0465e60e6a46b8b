/*
 * Tells StorIO how to write a Transportadora: the insert targets shipping_company, the update
 * matches the row by local _id, and both use the same content values built from every field.
 * StorIO's DefaultPutResolver runs the update first and falls back to the insert when no row
 * matched, so these three methods work together on each put.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class TransportadoraStorIOSQLitePutResolver extends DefaultPutResolver<Transportadora> {

    @Override
    public InsertQuery mapToInsertQuery(Transportadora object) {
        // The insert needs no where clause. The key comes from the _id value in the content
        // values, or from SQLite when that value is null.
        return InsertQuery.builder()
                .table(TransportadoraTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Transportadora object) {
        // Matching by _id means an object read earlier through the get resolver updates its own
        // row in place.
        return UpdateQuery.builder()
                .table(TransportadoraTable.NAME)
                .where(TransportadoraTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Transportadora object) {
        // The capacity of 21 equals the number of columns put below.
        ContentValues contentValues = new ContentValues(21);

        // Every field is written, nulls included, so a put with a partly filled object clears the
        // columns whose fields are null rather than keeping their old values.
        contentValues.put(TransportadoraTable.ID_COLUMN, object.id);

        contentValues.put(TransportadoraTable.SYNC_ID_COLUMN, object.syncId);

        contentValues.put(TransportadoraTable.IDREFERENCIA_COLUMN, object.id_referencia);

        contentValues.put(TransportadoraTable.TIPOPESSOA_COLUMN, object.tipo_pessoa);

        contentValues.put(TransportadoraTable.DESCTRANSPORTADORA_COLUMN, object.desc_transportadora);

        contentValues.put(TransportadoraTable.CNPJTRANSPORTADORA_COLUMN, object.cnpj_transportadora);

        contentValues.put(TransportadoraTable.IETRANSPORTADORA_COLUMN, object.ie_transportadora);

        contentValues.put(TransportadoraTable.ENDERECOTRANSPORTADORA_COLUMN, object.endereco_transportadora);

        contentValues.put(TransportadoraTable.NUMEROTRANSPORTADORA_COLUMN, object.numero_transportadora);

        contentValues.put(TransportadoraTable.CEPTRANSPORTADORA_COLUMN, object.cep_transportadora);

        contentValues.put(TransportadoraTable.BAIRROTRANSPORTADORA_COLUMN, object.bairro_transportadora);

        contentValues.put(TransportadoraTable.COMPLEMENTOTRANSPORTADORA_COLUMN, object.complemento_transportadora);

        contentValues.put(TransportadoraTable.CIDADETRANSPORTADORA_COLUMN, object.cidade_transportadora);

        contentValues.put(TransportadoraTable.CIDADETRANSPORTADORACOD_COLUMN, object.cidade_transportadora_cod);

        contentValues.put(TransportadoraTable.ESTADOTRANSPORTADORA_COLUMN, object.estado_transportadora);

        contentValues.put(TransportadoraTable.FONETRANSPORTADORA_COLUMN, object.fone_transportadora);

        contentValues.put(TransportadoraTable.EMAILTRANSPORTADORA_COLUMN, object.email_transportadora);

        contentValues.put(TransportadoraTable.OBSERVACOESTRANSPORTADORA_COLUMN, object.observacoes_transportadora);

        contentValues.put(TransportadoraTable.DATACADTRANSPORTADORA_COLUMN, object.data_cad_transportadora);

        contentValues.put(TransportadoraTable.DATAMODTRANSPORTADORA_COLUMN, object.data_mod_transportadora);

        contentValues.put(TransportadoraTable.DELETED_COLUMN, object.deleted);

        return contentValues;
    }

}
