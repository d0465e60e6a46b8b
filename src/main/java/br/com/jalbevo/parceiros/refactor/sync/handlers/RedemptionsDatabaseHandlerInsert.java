/*
 * Writes a synced redemption into the redemptions table through the shared handler base, supplying
 * the insert and update SQL, a ten-value binder, the sync id and the model's deleted flag. Unlike
 * the product and order handlers, the update matches on _id alone, with no sync condition.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.Redemption;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class RedemptionsDatabaseHandlerInsert extends SimpleDatabaseHandler<Redemption>
{
	public RedemptionsDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> entityIdResolver)
	{
		super(db, entityIdResolver);
	}

	@Override
	protected boolean isDeleted(Redemption model)
	{
		return model.deleted;
	}

	@Override
	protected Integer getSyncId(Redemption model)
	{
		return model.syncId;
	}

	@Override
	protected void bindStatement(Redemption model, SQLiteStatement statement)
	{
		if (model.syncId != null) statement.bindLong(1, model.syncId); else statement.bindNull(1);
		// id_parceiro and valor_resgate go through bindDouble, so they are stored as
		// floating-point values.
		if (model.id_parceiro != null) statement.bindDouble(2, model.id_parceiro); else statement.bindNull(2);
		if (model.valor_resgate != null) statement.bindDouble(3, model.valor_resgate); else statement.bindNull(3);
		if (model.status_resgate != null) statement.bindString(4, model.status_resgate); else statement.bindNull(4);
		// anexo, comprovante and the three dates are bound as the strings received, or as null
		// when absent.
		if (model.anexo != null) statement.bindString(5, model.anexo); else statement.bindNull(5);
		if (model.comprovante != null) statement.bindString(6, model.comprovante); else statement.bindNull(6);
		if (model.data_resgate != null) statement.bindString(7, model.data_resgate); else statement.bindNull(7);
		if (model.data_estorno != null) statement.bindString(8, model.data_estorno); else statement.bindNull(8);
		if (model.data_pagamento != null) statement.bindString(9, model.data_pagamento); else statement.bindNull(9);
		// lixeira is written as 0 on every insert and update, whatever isDeleted reports for the
		// model.
		statement.bindLong(10, 0);
	}

	@Override
	protected String getInsertQuery()
	{
		return "insert into redemptions (sync_id,id_parceiro,valor_resgate,status_resgate,anexo,comprovante,data_resgate,data_estorno,data_pagamento,lixeira) values (?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getUpdateQuery()
	{
		return "update redemptions SET sync_id = ?,id_parceiro = ?,valor_resgate = ?,status_resgate = ?,anexo = ?,comprovante = ?,data_resgate = ?,data_estorno = ?,data_pagamento = ?,lixeira = ? WHERE _id=?";
	}

	@Override
	protected int getUpdateSelectionIdIndex()
	{
		// Ten SET placeholders come first, so the WHERE _id placeholder is the eleventh.
		return 11;
	}
}
