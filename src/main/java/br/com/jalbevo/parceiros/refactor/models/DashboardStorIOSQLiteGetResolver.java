/*
 * Rebuilds a Dashboard from the current row of a cursor over the dashboard table. The column names
 * are literals that must stay in step with the put resolver and the field annotations. The id,
 * syncId and twelve counters are copied only when their column is not NULL, so a NULL leaves the
 * Integer field null rather than turning it into 0. Text columns are copied as is, because
 * getString already yields null for NULL. The lixeira column becomes the boolean deleted.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class DashboardStorIOSQLiteGetResolver extends DefaultGetResolver<Dashboard> {

    @Override
    public Dashboard mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        Dashboard dashboard = new Dashboard();
		
	// Every column named here must be in the query's projection; getColumnIndex returns -1 for an
	// absent column, and reading that index fails.
	if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
            // getLong keeps the full 64-bit key; the other numeric columns are read with getInt
            // because their fields are Integer.
            dashboard.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }

    	if (!cursor.isNull(cursor.getColumnIndex("sync_id"))) {
            dashboard.syncId = cursor.getInt(cursor.getColumnIndex("sync_id"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_clientes"))) {
            dashboard.total_clientes = cursor.getInt(cursor.getColumnIndex("total_clientes"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_trials"))) {
            dashboard.total_trials = cursor.getInt(cursor.getColumnIndex("total_trials"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_leads"))) {
            dashboard.total_leads = cursor.getInt(cursor.getColumnIndex("total_leads"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_contatados"))) {
            dashboard.total_contatados = cursor.getInt(cursor.getColumnIndex("total_contatados"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_clientes_previous"))) {
            dashboard.total_clientes_previous = cursor.getInt(cursor.getColumnIndex("total_clientes_previous"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_trials_previous"))) {
            dashboard.total_trials_previous = cursor.getInt(cursor.getColumnIndex("total_trials_previous"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_leads_previous"))) {
            dashboard.total_leads_previous = cursor.getInt(cursor.getColumnIndex("total_leads_previous"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_contatados_previous"))) {
            dashboard.total_contatados_previous = cursor.getInt(cursor.getColumnIndex("total_contatados_previous"));
        }

    	// Counters stay null when their column is NULL, so callers comparing a _previous value
    	// with an _actual value must check for null before unboxing.
    	if (!cursor.isNull(cursor.getColumnIndex("total_clientes_actual"))) {
            dashboard.total_clientes_actual = cursor.getInt(cursor.getColumnIndex("total_clientes_actual"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_trials_actual"))) {
            dashboard.total_trials_actual = cursor.getInt(cursor.getColumnIndex("total_trials_actual"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_leads_actual"))) {
            dashboard.total_leads_actual = cursor.getInt(cursor.getColumnIndex("total_leads_actual"));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex("total_contatados_actual"))) {
            dashboard.total_contatados_actual = cursor.getInt(cursor.getColumnIndex("total_contatados_actual"));
        }
		
	// The nine text columns need no NULL check: each is assigned directly, null included.
	dashboard.comissao_atual = cursor.getString(cursor.getColumnIndex("comissao_atual"));
		
	dashboard.comissao_parceiro = cursor.getString(cursor.getColumnIndex("comissao_parceiro"));
		
	dashboard.status_parceiro = cursor.getString(cursor.getColumnIndex("status_parceiro"));
		
	dashboard.modalidade_parceiro = cursor.getString(cursor.getColumnIndex("modalidade_parceiro"));
		
	dashboard.classificacao_parceiro = cursor.getString(cursor.getColumnIndex("classificacao_parceiro"));
		
	dashboard.prox_classificacao_parceiro = cursor.getString(cursor.getColumnIndex("prox_classificacao_parceiro"));
 		
	dashboard.prox_comissao_parceiro = cursor.getString(cursor.getColumnIndex("prox_comissao_parceiro"));
		
	dashboard.prox_imagem_parceiro = cursor.getString(cursor.getColumnIndex("prox_imagem_parceiro"));
		
	dashboard.imagem_parceiro = cursor.getString(cursor.getColumnIndex("imagem_parceiro"));    
	// Only a stored 1 means deleted; 0 or any other number gives false. The column is named
	// lixeira while the field is named deleted.
	dashboard.deleted = cursor.getInt(cursor.getColumnIndex("lixeira")) == 1;

        return dashboard;
    }
}
