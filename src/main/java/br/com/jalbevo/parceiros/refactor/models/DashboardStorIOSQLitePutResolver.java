/*
 * Turns a Dashboard into the statements StorIO uses to save it in table dashboard. StorIO's
 * DefaultPutResolver looks for a row matching the update query's where clause, then runs the
 * update if one exists and the insert otherwise. Both write the same values from
 * mapToContentValues, including _id. Column names are literals that must match the get resolver
 * and the field annotations.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class DashboardStorIOSQLitePutResolver extends DefaultPutResolver<Dashboard> {

    @Override
    public InsertQuery mapToInsertQuery(Dashboard object) {
        // Only the table is named here; the values to insert come from mapToContentValues.
        return InsertQuery.builder()
                .table("dashboard")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Dashboard object) {
        // The row to replace is found by _id, so an update needs the object's id to match the
        // stored row.
        return UpdateQuery.builder()
                .table("dashboard")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Dashboard object) {
        // The capacity of 24 equals the number of columns put below: id, sync id, twelve counters,
        // nine texts and the flag.
        ContentValues contentValues = new ContentValues(24);

        contentValues.put("_id", object.id);
        contentValues.put("sync_id", object.syncId);
        contentValues.put("total_clientes", object.total_clientes);
        contentValues.put("total_trials", object.total_trials);
        contentValues.put("total_leads", object.total_leads);
        contentValues.put("total_contatados", object.total_contatados);
		
	contentValues.put("total_clientes_previous", object.total_clientes_previous);
        contentValues.put("total_trials_previous", object.total_trials_previous);
        contentValues.put("total_leads_previous", object.total_leads_previous);
        contentValues.put("total_contatados_previous", object.total_contatados_previous);
		
	contentValues.put("total_clientes_actual", object.total_clientes_actual);
        contentValues.put("total_trials_actual", object.total_trials_actual);
        contentValues.put("total_leads_actual", object.total_leads_actual);
        contentValues.put("total_contatados_actual", object.total_contatados_actual);
		
	contentValues.put("comissao_atual", object.comissao_atual);
        contentValues.put("comissao_parceiro", object.comissao_parceiro);
        contentValues.put("status_parceiro", object.status_parceiro);
        contentValues.put("modalidade_parceiro", object.modalidade_parceiro);
        contentValues.put("classificacao_parceiro", object.classificacao_parceiro);
		
	contentValues.put("prox_classificacao_parceiro", object.prox_classificacao_parceiro);
        contentValues.put("prox_comissao_parceiro", object.prox_comissao_parceiro);
        contentValues.put("prox_imagem_parceiro", object.prox_imagem_parceiro);
        contentValues.put("imagem_parceiro", object.imagem_parceiro);		
	// The flag goes in as a Boolean, which the get resolver reads back by comparing the stored
	// integer with 1.
	contentValues.put("lixeira", object.deleted);

        return contentValues;
    }
}
