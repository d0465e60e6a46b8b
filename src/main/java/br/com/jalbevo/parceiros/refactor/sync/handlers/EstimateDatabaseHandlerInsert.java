/*
 * Writes a downloaded Estimate into the estimates table, then stores its items and parcels through
 * the application's EstimateRepository. bindStatement fills the 28 placeholders that the insert
 * and update queries share in the same column order. The update adds the row _id as placeholder 29
 * and only matches rows with sync = 1. After a row is inserted or updated, the hooks rewrite each
 * item's product id from its sync id through the product resolver, then save the item and parcel
 * lists under the local rowId.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.EstimateRepository;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class EstimateDatabaseHandlerInsert extends SimpleDatabaseHandler<Estimate> {

    /**
     * Translates a product's server sync id into its local id; only fetchProductIds uses it.
     */
    private EntityIdResolver<Integer> productIdResolver;
    /**
     * Taken from ApplicationController when the handler is built and used to save the child items
     * and parcels.
     */
    private EstimateRepository estimateRepository;

    public EstimateDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver, EntityIdResolver<Integer> clientIdResolver, EntityIdResolver<Integer> prodIdResolver) {
        super(db, idResolver);
        this.productIdResolver = prodIdResolver;
        this.estimateRepository = ApplicationController.getEstimateRepository();
    }

    @Override
    protected boolean isDeleted(Estimate estimate) {
        return estimate.deleted;
    }

    @Override
    protected Integer getSyncId(Estimate estimate) {
        return estimate.syncId;
    }

    @Override
    protected void bindStatement(Estimate estimate, SQLiteStatement statement) {

        // [0] - sync_id
        statement.bindLong(1, estimate.syncId.intValue());

        // [1] - id_pedido
        if (estimate.id_orcamento != null) {
            statement.bindLong(2, estimate.id_orcamento);
        } else {
            statement.bindNull(2);
        }

        // [2] - vendor
        if(estimate.vendor != null) {
            statement.bindString(3, estimate.vendor);
        } else {
            statement.bindNull(3);
        }

        // [3] - vendorId
        if(estimate.vendorId != null){
            // vendorId is written as a REAL value rather than an integer.
            statement.bindDouble(4, estimate.vendorId);
        } else {
            statement.bindNull(4);
        }

        // [4] - value_products
        if(Float.valueOf(estimate.valueProducts) != null) {
            statement.bindDouble(5, estimate.valueProducts);
        } else {
            statement.bindNull(5);
        }

        // [5] - discount
        if(Float.valueOf(estimate.discount) != null) {
            statement.bindDouble(6, estimate.discount);
        } else {
            statement.bindNull(6);
        }

        // [6] - fare
        if(Float.valueOf(estimate.fare) != null) {
            statement.bindDouble(7, estimate.fare);
        } else {
            statement.bindNull(7);
        }

        // [7] - total_value
        if(Float.valueOf(estimate.totalValue) != null) {
            statement.bindDouble(8, estimate.totalValue);
        } else {
            statement.bindNull(8);
        }


        // [8] - carrier
        if(estimate.carrier != null) {
            statement.bindString(9, estimate.carrier);
        } else {
            statement.bindNull(9);
        }

        // [9] - carrier_id
        if(estimate.carrierId != null) {
            statement.bindString(10, estimate.carrierId);
        } else {
            statement.bindNull(10);
        }


        // [10] - frete_por_pedido
        if(estimate.carrierModalidade != null) {
            statement.bindString(11, estimate.carrierModalidade);
        } else {
            statement.bindNull(11);
        }

        // [11] - status
        if(estimate.status != null) {
            statement.bindString(12, estimate.status);
        } else {
            statement.bindNull(12);
        }

        // [12] - validity
        if(estimate.validade != null) {
            statement.bindString(13, estimate.validade);
        } else {
            statement.bindNull(13);
        }

        // [13] - observation
        if(estimate.observation != null) {
            statement.bindString(14, estimate.observation);
        } else {
            statement.bindNull(14);
        }

        // [14] - date
        if(estimate.date != null) {
            statement.bindString(15, estimate.date);
        } else {
            statement.bindNull(15);
        }


        // [15] - delivery_time
        if(estimate.deliveryTime != null) {
            statement.bindString(16, estimate.deliveryTime);
        } else {
            statement.bindNull(16);
        }

        // [16] - form_of_payment
        statement.bindNull(17);

        // [17] - client_name
        if(estimate.clientName != null) {
            statement.bindString(18, estimate.clientName);
        } else {
            statement.bindNull(18);
        }

        // [18] - reference
        if(estimate.reference != null) {
            statement.bindString(19, estimate.reference);
        } else {
            statement.bindNull(19);
        }

        // [19] - deleted
        statement.bindLong(20, estimate.deleted ? 1l : 0l );

        // [20] - sync
        statement.bindLong(21, 1l);

        // [21] - created_at
        if(estimate.createdAt != null) {
            statement.bindString(22, estimate.createdAt);
        } else {
            statement.bindNull(22);
        }

        // [22] - client_id
        if(estimate.client_id != null) {
            statement.bindLong(23, estimate.client_id);
        } else {
            statement.bindNull(23);
        }

        // [23] - contas_pedido
        if(estimate.contas_pedido != null) {
            statement.bindLong(24, estimate.contas_pedido);
        } else {
            statement.bindNull(24);
        }

        // [24] - comissao_pedido
        if(estimate.comissao_pedido != null) {
            statement.bindLong(25, estimate.comissao_pedido);
        } else {
            statement.bindNull(25);
        }

        // [25] - estoque_pedido
        if(estimate.estoque_pedido != null) {
            statement.bindLong(26, estimate.estoque_pedido);
        } else {
            statement.bindNull(26);
        }

        // [26] - listapreco_produtos
        if(estimate.listapreco_produtos != null) {
            statement.bindLong(27, estimate.listapreco_produtos);
        } else {
            statement.bindNull(27);
        }

        // [27] - condicao_pagamento_id
        if(estimate.condicao_pagamento_id != null) {
            statement.bindLong(28, estimate.condicao_pagamento_id);
        } else {
            statement.bindNull(28);
        }
    }
    @Override
    protected void onValueInserted(long rowId, Estimate estimate) {
        // The base class does its own insert handling first. Product ids are resolved next so that
        // the items saved below already point at local product rows.
        super.onValueInserted(rowId, estimate);
        fetchProductIds(estimate);
        if (estimate.estimateItems != null) {
            // Items and parcels are keyed by the new local rowId, not the server id. A null list
            // is skipped, while an empty one is still passed to the repository.
            estimateRepository.saveEstimateItens(rowId, estimate.estimateItems);
        }
        if (estimate.parcels != null) {
            estimateRepository.saveParcels(rowId, estimate.parcels);
        }
    }
    @Override
    protected void onValueUpdated(long rowId, Estimate estimate) {
        // Same sequence as after an insert: base handling, then product id resolution, then child
        // items and parcels saved against the updated row.
        super.onValueUpdated(rowId, estimate);
        fetchProductIds(estimate);
        if (estimate.estimateItems != null) {
            estimateRepository.saveEstimateItens(rowId, estimate.estimateItems);
        }
        if (estimate.parcels != null) {
            estimateRepository.saveParcels(rowId, estimate.parcels);
        }
    }

    /**
     * Changes the estimate in place, replacing each item's product.id with the local id the
     * resolver returns for product.syncId. Items without a product are left untouched.
     */
    private void fetchProductIds(Estimate estimate) {
        if (estimate.estimateItems != null) {
            for (EstimateItem estimateItem : estimate.estimateItems) {
                if (estimateItem.product != null) {
                    estimateItem.product.id = productIdResolver.getLocalId(estimateItem.product.syncId);
                }
            }
        }
    }

    @Override
    protected String getInsertQuery() {
        return "insert into estimates (sync_id,id_pedido,vendor,vendorId,value_products,discount,fare,total_value,carrier,carrier_id,frete_por_pedido,status,validity,observation,date,delivery_time,form_of_payment,client_name,reference,deleted,sync,created_at,client_id,contas_pedido,comissao_pedido,estoque_pedido,listapreco_produtos,condicao_pagamento_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        // AND sync=1 limits updates to rows whose sync flag is 1.
        return "update estimates SET sync_id = ?,id_pedido = ?,vendor = ?,vendorId = ?,value_products = ?,discount = ?,fare = ?,total_value = ?,carrier = ?,carrier_id = ?,frete_por_pedido = ?,status = ?,validity = ?,observation = ?,date = ?,delivery_time = ?,form_of_payment = ?,client_name = ?,reference = ?,deleted = ?,sync = ?,created_at = ?,client_id = ?,contas_pedido = ?,comissao_pedido = ?,estoque_pedido = ?,listapreco_produtos = ?,condicao_pagamento_id = ? WHERE _id=?  AND sync=1";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // 28 SET placeholders come before the WHERE clause, so _id is bound at 29.
        return 29;
    }
}
