/*
 * Maps Transportadora models onto the shipping_company table for the generic batch writer. The
 * insert and the update list the same 20 columns in the same order, and bindStatement fills
 * positions 1 to 20 in that order. The update takes the local _id as a 21st parameter in its WHERE
 * clause. Text fields that are null are bound as SQL NULL. The deleted text field is both the skip
 * rule for new rows and the 0 or 1 value stored in lixeira.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.Transportadora;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class TransportadorasHandlerInsert extends SimpleDatabaseHandler<Transportadora> {

	public TransportadorasHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
		super(db, idResolver);
	}

	@Override
	protected boolean isDeleted(Transportadora transportadora) {
		// Matching uses contains, and "Sim" is checked first. So "Sim" or any text holding it
		// counts as deleted, while "Nao", other text and null all return false.
		if(transportadora.deleted != null && transportadora.deleted.contains("Sim"))
			return true;
		
		if(transportadora.deleted != null && transportadora.deleted.contains("Nao"))
			return false;
		
		return false;
	}

	@Override
	protected Integer getSyncId(Transportadora transportadora) {
		return transportadora.syncId;
	}

	@Override
	protected void bindStatement(Transportadora transportadora, SQLiteStatement statement) {
		// syncId is unboxed here, so a model with a null syncId throws NullPointerException and
		// rolls back the whole batch.
		statement.bindLong(1, transportadora.syncId);
		
		// id_referencia fills position 2, which both queries name id_registro.
		if(transportadora.id_referencia != null)
			statement.bindLong(2, transportadora.id_referencia);
		else 
			statement.bindNull(2);
		
		if(transportadora.tipo_pessoa != null)
			statement.bindString(3, transportadora.tipo_pessoa);
		else 
			statement.bindNull(3);
		
		if(transportadora.desc_transportadora != null)
			statement.bindString(4, transportadora.desc_transportadora);
		else 
			statement.bindNull(4);
		
		if(transportadora.cnpj_transportadora != null)
			statement.bindString(5, transportadora.cnpj_transportadora);
		else 
			statement.bindNull(5);
		
		if(transportadora.ie_transportadora != null)
			statement.bindString(6, transportadora.ie_transportadora);
		else 
			statement.bindNull(6);
		
		if(transportadora.endereco_transportadora != null)
			statement.bindString(7, transportadora.endereco_transportadora);
		else 
			statement.bindNull(7);
		
		if(transportadora.numero_transportadora != null)
			statement.bindString(8, transportadora.numero_transportadora);
		else 
			statement.bindNull(8);
		
		if(transportadora.cep_transportadora != null)
			statement.bindString(9, transportadora.cep_transportadora);
		else 
			statement.bindNull(9);
		
		if(transportadora.bairro_transportadora != null)
			statement.bindString(10, transportadora.bairro_transportadora);
		else 
			statement.bindNull(10);
		
		if(transportadora.complemento_transportadora != null)
			statement.bindString(11, transportadora.complemento_transportadora);
		else 
			statement.bindNull(11);
		
		if(transportadora.cidade_transportadora != null)
			statement.bindString(12, transportadora.cidade_transportadora);
		else 
			statement.bindNull(12);
		
		if(transportadora.cidade_transportadora_cod != null)
			statement.bindString(13, transportadora.cidade_transportadora_cod);
		else 
			statement.bindNull(13);
		
		if(transportadora.estado_transportadora != null)
			statement.bindString(14, transportadora.estado_transportadora);
		else 
			statement.bindNull(14);
		
		if(transportadora.fone_transportadora != null)
			statement.bindString(15, transportadora.fone_transportadora);
		else 
			statement.bindNull(15);
		
		if(transportadora.email_transportadora != null)
			statement.bindString(16, transportadora.email_transportadora);
		else 
			statement.bindNull(16);
		
		if(transportadora.observacoes_transportadora != null)
			statement.bindString(17, transportadora.observacoes_transportadora);
		else 
			statement.bindNull(17);
		
		if(transportadora.data_cad_transportadora != null)
			statement.bindString(18, transportadora.data_cad_transportadora);
		else 
			statement.bindNull(18);
		
		if(transportadora.data_mod_transportadora != null)
			statement.bindString(19, transportadora.data_mod_transportadora);
		else 
			statement.bindNull(19);
		
		// Here the match is exact rather than contains. "Sim" stores 1, and any other text or null
		// stores 0.
		if(transportadora.deleted != null)
			statement.bindLong(20, transportadora.deleted.equals("Sim") ? 1 : 0);
		else 
			statement.bindLong(20, 0);	

		
	}

	@Override
	protected String getInsertQuery() {
		// The column order here fixes the bind positions. Adding a column needs a matching
		// placeholder, a new bind in bindStatement and a shifted update index.
		return "insert into shipping_company ("
				+ "sync_id,"
				+ "id_registro,"
				+ "tipo_pessoa,"
				+ "desc_transportadora,"
				+ "cnpj_transportadora,"
				+ "ie_transportadora,"
				+ "endereco_transportadora,"
				+ "numero_transportadora,"
				+ "cep_transportadora,"
				+ "bairro_transportadora,"
				+ "complemento_transportadora,"
				+ "cidade_transportadora,"
				+ "cidade_transportadora_cod,"
				+ "estado_transportadora,"
				+ "fone_transportadora,"
				+ "email_transportadora,"
				+ "observacoes_transportadora,"
				+ "data_cad_transportadora,"
				+ "data_mod_transportadora,"
				+ "lixeira) "
				
				+ "values (?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?)";
				
				
	}

	@Override
	protected String getUpdateQuery() {
		// The SET list must keep the same order as the insert columns, because bindStatement is
		// shared by both statements. sync_id is rewritten too, and _id is the 21st placeholder.
		return "update shipping_company SET "
				+ "sync_id = ?,"
				+ "id_registro = ?,"
				+ "tipo_pessoa = ?,"
				+ "desc_transportadora = ?,"
				+ "cnpj_transportadora = ?,"
				+ "ie_transportadora = ?,"
				+ "endereco_transportadora = ?,"
				+ "numero_transportadora = ?,"
				+ "cep_transportadora = ?,"
				+ "bairro_transportadora = ?,"
				+ "complemento_transportadora = ?,"
				+ "cidade_transportadora = ?,"
				+ "cidade_transportadora_cod = ?,"
				+ "estado_transportadora = ?,"
				+ "fone_transportadora = ?,"
				+ "email_transportadora = ?,"
				+ "observacoes_transportadora = ?,"
				+ "data_cad_transportadora = ?,"
				+ "data_mod_transportadora = ?,"
				+ "lixeira = ? WHERE _id=?";
	}

	@Override
	protected int getUpdateSelectionIdIndex() {
		// 21 is one past the 20 SET placeholders.
		return 21;
	}

}
