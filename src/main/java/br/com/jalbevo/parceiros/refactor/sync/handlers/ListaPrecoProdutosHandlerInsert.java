/*
 * Maps a price-list product onto the price_list_products table for the shared handler base. It
 * supplies the sync id, the statement binder, the insert and update SQL, and the position of the
 * update's row-id placeholder, and it never reports a row as deleted.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.PriceListProducts;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ListaPrecoProdutosHandlerInsert extends SimpleDatabaseHandler<PriceListProducts>
{
	public ListaPrecoProdutosHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> entityIdResolver)
	{
		super(db, entityIdResolver);
	}

	@Override
	protected Integer getSyncId(PriceListProducts model)
	{
		return model.syncId;
	}

	@Override
	protected void bindStatement(PriceListProducts model, SQLiteStatement statement)
	{
		// The sync id is the list id and product id concatenated as text
		statement.bindLong(1, Long.valueOf("" + model.id_lista + model.id_produto));
		if (model.id_lista != null) statement.bindLong(2, model.id_lista); else statement.bindNull(2);
		if (model.id_produto != null) statement.bindLong(3, model.id_produto); else statement.bindNull(3);
		if (model.valor_produto != null) statement.bindString(4, model.valor_produto); else statement.bindNull(4);
		if (model.data_cad_lista_produtos != null) statement.bindString(5, model.data_cad_lista_produtos); else statement.bindNull(5);
	}

	@Override
	protected String getInsertQuery()
	{
		// With "insert or replace", SQLite deletes any row that conflicts on a unique or primary
		// key and inserts this one in its place.
		return "insert or replace into price_list_products (sync_id,id_lista,id_produto,valor_produto,data_cad_lista_produtos) values (?,?,?,?,?)";
	}

	@Override
	protected String getUpdateQuery()
	{
		return "update price_list_products SET sync_id = ?,id_lista = ?,id_produto = ?,valor_produto = ?,data_cad_lista_produtos = ? WHERE _id=?";
	}

	@Override
	protected int getUpdateSelectionIdIndex()
	{
		// Five SET placeholders come first, so the WHERE _id placeholder is the sixth.
		return 6;
	}

	@Override
	protected boolean isDeleted(PriceListProducts model)
	{
		return false;
	}
}
