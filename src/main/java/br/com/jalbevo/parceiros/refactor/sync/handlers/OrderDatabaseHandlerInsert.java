/*
 * Writes a synced order into the orders table, then stores its items and parcels through the order
 * repository. The shared handler base gets the insert and update SQL, a 27-value binder, the sync
 * id and the deleted flag. In the insert and update hooks, each item's product sync id is turned
 * into a local id with the product resolver, and the items and parcels are saved under the row id.
 * Every row written here carries sync = 1, and the update only touches rows whose sync column is
 * already 1.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.OrderRepository;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class OrderDatabaseHandlerInsert extends SimpleDatabaseHandler<Order>
{
	/**
	 * Taken from ApplicationController once, in the constructor, and used only by the two hooks to
	 * save items and parcels.
	 */
	private OrderRepository orderRepository;
	/**
	 * Maps a product sync id to its local id and is used by fetchProductIds.
	 */
	private EntityIdResolver<Integer> productIdResolver;

	public OrderDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> entityIdResolver, EntityIdResolver<Integer> clientIdResolver, EntityIdResolver<Integer> productIdResolver)
	{
		super(db, entityIdResolver);
		this.productIdResolver = productIdResolver;
		this.orderRepository = ApplicationController.getOrderRepository();
	}

	@Override
	protected boolean isDeleted(Order model)
	{
		return model.deleted;
	}

	@Override
	protected Integer getSyncId(Order model)
	{
		return model.syncId;
	}

	@Override
	protected void bindStatement(Order model, SQLiteStatement statement)
	{
		// Bindings follow the column order of both query strings, positions 1 to 27, and the
		// update adds _id at 28. Changing a column means editing both strings and this order
		// together.
		statement.bindLong(1, model.syncId);
		if (model.id_pedido != null) statement.bindLong(2, model.id_pedido); else statement.bindNull(2);
		if (model.vendor != null) statement.bindString(3, model.vendor); else statement.bindNull(3);
		// vendorId is stored as a floating-point value through bindDouble.
		if (model.vendorId != null) statement.bindDouble(4, model.vendorId); else statement.bindNull(4);
		if (Float.valueOf(model.valueProducts) != null) statement.bindDouble(5, model.valueProducts); else statement.bindNull(5);
		if (Float.valueOf(model.discount) != null) statement.bindDouble(6, model.discount); else statement.bindNull(6);
		if (Float.valueOf(model.fare) != null) statement.bindDouble(7, model.fare); else statement.bindNull(7);
		if (Float.valueOf(model.totalValue) != null) statement.bindDouble(8, model.totalValue); else statement.bindNull(8);
		if (model.carrier != null) statement.bindString(9, model.carrier); else statement.bindNull(9);
		if (model.carrierId != null) statement.bindString(10, model.carrierId); else statement.bindNull(10);
		// carrierModalidade fills position 11, which is the frete_por_pedido column in both
		// queries.
		if (model.carrierModalidade != null) statement.bindString(11, model.carrierModalidade); else statement.bindNull(11);
		if (model.status != null) statement.bindString(12, model.status); else statement.bindNull(12);
		if (model.observation != null) statement.bindString(13, model.observation); else statement.bindNull(13);
		if (model.date != null) statement.bindString(14, model.date); else statement.bindNull(14);
		if (model.deliveryTime != null) statement.bindString(15, model.deliveryTime); else statement.bindNull(15);
		// form_of_payment is always written as null.
		statement.bindNull(16);
		if (model.clientName != null) statement.bindString(17, model.clientName); else statement.bindNull(17);
		if (model.reference != null) statement.bindString(18, model.reference); else statement.bindNull(18);
		// deleted is stored as 1 or 0, and sync is set to 1 at position 20 for every row. The
		// update's sync=1 condition matches rows in that state.
		statement.bindLong(19, (model.deleted ? 1 : 0));
		statement.bindLong(20, 1);
		if (model.createdAt != null) statement.bindString(21, model.createdAt); else statement.bindNull(21);
		if (model.client_id != null) statement.bindLong(22, model.client_id); else statement.bindNull(22);
		if (model.contas_pedido != null) statement.bindLong(23, model.contas_pedido); else statement.bindNull(23);
		if (model.comissao_pedido != null) statement.bindLong(24, model.comissao_pedido); else statement.bindNull(24);
		if (model.estoque_pedido != null) statement.bindLong(25, model.estoque_pedido); else statement.bindNull(25);
		if (model.listapreco_produtos != null) statement.bindLong(26, model.listapreco_produtos); else statement.bindNull(26);
		if (model.condicao_pagamento_id != null) statement.bindLong(27, model.condicao_pagamento_id); else statement.bindNull(27);
	}

	@Override
	protected void onValueInserted(long rowId, Order model)
	{
		super.onValueInserted(rowId, model);

		// Product ids are resolved before the items are saved, so each item's product carries the
		// local id and not the sync id. A null items or parcels list skips the repository call for it.
		fetchProductIds(model);

		if (model.orderItems != null) orderRepository.saveOrderItens(rowId, model.orderItems);
		if (model.parcels != null) orderRepository.saveParcels(rowId, model.parcels);
	}

	@Override
	protected void onValueUpdated(long rowId, Order model)
	{
		super.onValueUpdated(rowId, model);

		// The steps run in the same order as after an insert: local product ids are set first,
		// then items and parcels are saved under rowId.
		fetchProductIds(model);

		if (model.orderItems != null) orderRepository.saveOrderItens(rowId, model.orderItems);
		if (model.parcels != null) orderRepository.saveParcels(rowId, model.parcels);
	}

	/**
	 * Rewrites product.id in place on each item, using the product's syncId. Items without a
	 * product are skipped, and a null list leaves the order as it is. Whatever the resolver
	 * returns is assigned unchanged.
	 */
	private void fetchProductIds(Order order)
	{
		if (order.orderItems == null)
			return;

		for (OrderItem orderItem : order.orderItems)
		{
			if (orderItem.product == null)
				continue;

			orderItem.product.id = productIdResolver.getLocalId(orderItem.product.syncId);
		}
	}

	@Override
	protected String getInsertQuery()
	{
		return "insert into orders (sync_id,id_pedido,vendor,vendorId,value_products,discount,fare,total_value,carrier,carrier_id,frete_por_pedido,status,observation,date,delivery_time,form_of_payment,client_name,reference,deleted,sync,created_at,client_id,contas_pedido,comissao_pedido,estoque_pedido,listapreco_produtos,condicao_pagamento_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getUpdateQuery()
	{
		// Because of the extra sync=1 condition, the update changes nothing for a row whose sync
		// column holds another value, even when _id matches.
		return "update orders SET sync_id = ?,id_pedido = ?,vendor = ?,vendorId = ?,value_products = ?,discount = ?,fare = ?,total_value = ?,carrier = ?,carrier_id = ?,frete_por_pedido = ?,status = ?,observation = ?,date = ?,delivery_time = ?,form_of_payment = ?,client_name = ?,reference = ?,deleted = ?,sync = ?,created_at = ?,client_id = ?,contas_pedido = ?,comissao_pedido = ?,estoque_pedido = ?,listapreco_produtos = ?,condicao_pagamento_id = ? WHERE _id=?  AND sync=1";
	}

	@Override
	protected int getUpdateSelectionIdIndex()
	{
		// Twenty-seven SET placeholders come before the WHERE _id placeholder, which is therefore
		// the 28th.
		return 28;
	}
}
