/*
 * Writes a synced product into the products table through the shared handler base. The base gets
 * the insert and update SQL, a 17-value binder, the sync id, and a deleted check read from the
 * text field deleted. Every row written gets sync = 1, and the update applies only where _id
 * matches and sync is already 1.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ProductDatabaseHandlerInsert extends SimpleDatabaseHandler<Product>
{
	public ProductDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> entityIdResolver)
	{
		super(db, entityIdResolver);
	}

	@Override
	protected boolean isDeleted(Product model)
	{
		// Any value containing "Sim" counts as deleted, and every other value, "Nao" included,
		// gives false. A null deleted field throws a NullPointerException here and in
		// bindStatement.
		if (model.deleted.contains("Sim"))
			return true;
		else if (model.deleted.contains("Nao"))
			return false;

		return false;
	}

	@Override
	protected Integer getSyncId(Product model)
	{
		return model.syncId;
	}

	@Override
	protected void bindStatement(Product model, SQLiteStatement statement)
	{
		if (model.syncId != null) statement.bindLong(1, model.syncId); else statement.bindNull(1);
		if (model.type != null) statement.bindString(2, model.type); else statement.bindNull(2);
		if (model.code != null) statement.bindString(3, model.code); else statement.bindNull(3);
		if (model.description != null) statement.bindString(4, model.description); else statement.bindNull(4);
		// price and valor_custo_produto are bound without the null check used for the other
		// columns.
		statement.bindDouble(5, model.price);
		statement.bindDouble(6, model.valor_custo_produto);
		if (model.minimo_produto != null) statement.bindString(7, model.minimo_produto); else statement.bindNull(7);
		if (model.maximo_produto != null) statement.bindString(8, model.maximo_produto); else statement.bindNull(8);
		if (model.estoque_produto != null) statement.bindString(9, model.estoque_produto); else statement.bindNull(9);
		if (model.codigo_barra_produto != null) statement.bindString(10, model.codigo_barra_produto); else statement.bindNull(10);
		if (model.status_produto != null) statement.bindString(11, model.status_produto); else statement.bindNull(11);
		// produto_variado and id_produto_parent are stored as floating-point values through
		// bindDouble.
		if (model.produto_variado != null) statement.bindDouble(12, model.produto_variado); else statement.bindNull(12);
		if (model.id_produto_parent != null) statement.bindDouble(13, model.id_produto_parent); else statement.bindNull(13);
		if (model.unit != null) statement.bindString(14, model.unit); else statement.bindNull(14);
		if (model.observation != null) statement.bindString(15, model.observation); else statement.bindNull(15);
		// Only the exact text "Sim" stores 1. For example, "Sim " or "sim" store 0, even though
		// isDeleted returns true for "Sim ".
		statement.bindLong(16, model.deleted.equals("Sim") ? 1 : 0);
		// sync is always 1, which is the state the update's WHERE clause requires.
		statement.bindLong(17, 1);
	}

	@Override
	protected String getInsertQuery()
	{
		return "insert into products (sync_id,type,code,description,price,valor_custo_produto,minimo_produto,maximo_produto,estoque_produto,codigo_barra_produto,status_produto,produto_variado,id_produto_parent,unit,observation,deleted,sync) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getUpdateQuery()
	{
		return "update products SET sync_id = ?,type = ?,code = ?,description = ?,price = ?,valor_custo_produto = ?,minimo_produto = ?,maximo_produto = ?,estoque_produto = ?,codigo_barra_produto = ?,status_produto = ?,produto_variado = ?,id_produto_parent = ?,unit = ?,observation = ?,deleted = ?,sync = ? WHERE _id=? AND sync=1";
	}

	@Override
	protected int getUpdateSelectionIdIndex()
	{
		// Seventeen SET placeholders come first, so the WHERE _id placeholder is the eighteenth.
		return 18;
	}
}
