/*
 * Writes a synced service order into service_orders, then stores its items and parcels through the
 * service order repository. The shared handler base gets the insert and update SQL, a 33-value
 * binder, the sync id and the deleted flag. The insert and update hooks first replace each item's
 * product id with the local id from the product resolver, then save items and parcels under the
 * row id. Every row written here carries sync = 1, and the update only applies to rows whose sync
 * column is already 1.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ServiceOrderDatabaseHandlerInsert extends SimpleDatabaseHandler<ServiceOrder>
{
	/**
	 * Fetched from ApplicationController once, in the constructor, and used by both hooks.
	 */
	private ServiceOrderRepository serviceOrderRepository;
	/**
	 * Resolves a product sync id to the local product id for fetchProductIds.
	 */
	private EntityIdResolver<Integer> productIdResolver;

	public ServiceOrderDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> entityIdResolver, EntityIdResolver<Integer> productIdResolver)
	{
		super(db, entityIdResolver);
		this.productIdResolver = productIdResolver;
		this.serviceOrderRepository = ApplicationController.getServiceOrderRepository();
	}

	@Override
	protected boolean isDeleted(ServiceOrder model)
	{
		return model.deleted;
	}

	@Override
	protected Integer getSyncId(ServiceOrder model)
	{
		return model.syncId;
	}

	@Override
	protected void bindStatement(ServiceOrder model, SQLiteStatement statement)
	{
		// Any exception thrown while binding is printed and not rethrown. The bindings after the
		// failing position are skipped, and the caller carries on without seeing the error.
		try
		{
			// Positions 1 to 33 follow the column order shared by the insert and update strings,
			// so any column change must edit both strings and this order together.
			if (model.syncId != null) statement.bindLong(1, model.syncId); else statement.bindNull(1);
			if (model.serviceOrderId != null) statement.bindLong(2, model.serviceOrderId); else statement.bindNull(2);
			if (model.orderId != null) statement.bindLong(3, model.orderId); else statement.bindNull(3);
			if (model.vendor != null) statement.bindString(4, model.vendor); else statement.bindNull(4);
			if (Float.valueOf(model.valueServices) != null) statement.bindDouble(5, model.valueServices); else statement.bindNull(5);
			if (Float.valueOf(model.valueProducts) != null) statement.bindDouble(6, model.valueProducts); else statement.bindNull(6);
			if (Float.valueOf(model.valueExpenses) != null) statement.bindDouble(7, model.valueExpenses); else statement.bindNull(7);
			if (Float.valueOf(model.discount) != null) statement.bindDouble(8, model.discount); else statement.bindNull(8);
			if (Float.valueOf(model.totalValue) != null) statement.bindDouble(9, model.totalValue); else statement.bindNull(9);
			// Dates and times are bound as the strings received, with no parsing or reformatting.
			if (model.dateOrder != null) statement.bindString(10, model.dateOrder); else statement.bindNull(10);
			if (model.dateDelivery != null) statement.bindString(11, model.dateDelivery); else statement.bindNull(11);
			if (model.dateRealization != null) statement.bindString(12, model.dateRealization); else statement.bindNull(12);
			if (model.timeRealization != null) statement.bindString(13, model.timeRealization); else statement.bindNull(13);
			if (model.warranty != null) statement.bindString(14, model.warranty); else statement.bindNull(14);
			if (model.equipment != null) statement.bindString(15, model.equipment); else statement.bindNull(15);
			if (model.problem != null) statement.bindString(16, model.problem); else statement.bindNull(16);
			if (model.receipt != null) statement.bindString(17, model.receipt); else statement.bindNull(17);
			if (model.reference != null) statement.bindString(18, model.reference); else statement.bindNull(18);
			if (model.technicalReport != null) statement.bindString(19, model.technicalReport); else statement.bindNull(19);
			if (model.status != null) statement.bindString(20, model.status); else statement.bindNull(20);
			if (model.signature != null) statement.bindString(21, model.signature); else statement.bindNull(21);
			if (model.formOfPayment != null) statement.bindString(22, model.formOfPayment); else statement.bindNull(22);
			if (model.clientName != null) statement.bindString(23, model.clientName); else statement.bindNull(23);
			// deleted is stored as 1 or 0, and sync as 1 for every row, which is the state the
			// update's sync=1 condition requires.
			statement.bindLong(24, (model.deleted ? 1 : 0));
			statement.bindLong(25, 1);
			if (model.createdAt != null) statement.bindString(26, model.createdAt); else statement.bindNull(26);
			if (model.client_id != null) statement.bindLong(27, model.client_id); else statement.bindNull(27);
			// From position 28 the order is listapreco_produtos, condicao_pagamento_id,
			// estoque_pedido, contas_pedido, comissao_pedido. This differs from the column order
			// in the orders handler, so the two binders do not line up position for position.
			if (model.listapreco_produtos != null) statement.bindLong(28, model.listapreco_produtos); else statement.bindNull(28);
			if (model.condicao_pagamento_id != null) statement.bindLong(29, model.condicao_pagamento_id); else statement.bindNull(29);
			if (model.estoque_pedido != null) statement.bindLong(30, model.estoque_pedido); else statement.bindNull(30);
			if (model.contas_pedido != null) statement.bindLong(31, model.contas_pedido); else statement.bindNull(31);
			if (model.comissao_pedido != null) statement.bindLong(32, model.comissao_pedido); else statement.bindNull(32);
			if (model.tipo_servico != null) statement.bindString(33, model.tipo_servico); else statement.bindNull(33);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onValueInserted(long rowId, ServiceOrder model)
	{
		super.onValueInserted(rowId, model);

		// The local product ids must be in place before the repository saves the items, or the
		// saved products would hold sync ids. A null items or parcels list skips that save.
		fetchProductIds(model);

		if(model.orderItems != null) serviceOrderRepository.saveServiceOrderItens(rowId, model.orderItems);
		if(model.parcels != null) serviceOrderRepository.saveParcels(rowId, model.parcels);
	}

	@Override
	protected void onValueUpdated(long rowId, ServiceOrder model)
	{
		super.onValueUpdated(rowId, model);

		// The update follows the same order as the insert: ids are resolved first, then items and
		// parcels are saved under rowId.
		fetchProductIds(model);

		if(model.orderItems != null) serviceOrderRepository.saveServiceOrderItens(rowId, model.orderItems);
		if(model.parcels != null) serviceOrderRepository.saveParcels(rowId, model.parcels);
	}

	/**
	 * Changes the items in place: each item with a product gets product.id from the resolver's
	 * lookup of product.syncId. A null or empty list returns at once, and items with no product
	 * are left untouched.
	 */
	private void fetchProductIds(ServiceOrder serviceOrder)
	{
		if(serviceOrder.orderItems == null || serviceOrder.orderItems.size() <= 0) return;
		for(ServiceOrderItem item : serviceOrder.orderItems)
		{
			if(item.product == null) continue;
			item.product.id = productIdResolver.getLocalId(item.product.syncId);
		}
	}

	@Override
	protected String getInsertQuery()
	{
		return "insert into service_orders (sync_id,service_order_id,order_id,vendor,value_services,value_products,value_expenses,discount,total_value,date_order,date_delivery,date_realization,time_realization,warranty,equipment,problem,receipt,reference,technical_report,status,signature,form_of_payment,client_name,deleted,sync,created_at,client_id,listapreco_produtos,condicao_pagamento_id,estoque_pedido,contas_pedido,comissao_pedido,tipo_servico) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getUpdateQuery()
	{
		// Because of the sync=1 condition, rows with any other sync value stay unchanged even when
		// _id matches.
		return "update service_orders SET sync_id = ?,service_order_id = ?,order_id = ?,vendor = ?,value_services = ?,value_products = ?,value_expenses = ?,discount = ?,total_value = ?,date_order = ?,date_delivery = ?,date_realization = ?,time_realization = ?,warranty = ?,equipment = ?,problem = ?,receipt = ?,reference = ?,technical_report = ?,status = ?,signature = ?,form_of_payment = ?,client_name = ?,deleted = ?,sync = ?,created_at = ?,client_id = ?,listapreco_produtos = ?,condicao_pagamento_id = ?,estoque_pedido = ?,contas_pedido = ?,comissao_pedido = ?,tipo_servico = ? WHERE _id=? AND sync=1";
	}

	@Override
	protected int getUpdateSelectionIdIndex()
	{
		// Thirty-three SET placeholders come before the WHERE _id placeholder, which is the 34th.
		return 34;
	}
}
