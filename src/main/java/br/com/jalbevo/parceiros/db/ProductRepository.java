/*
 * Reads and writes rows of the products table through one StorIO SQLite instance, either as
 * blocking calls or as Flowables that emit again when the tables they observe change. Saving goes
 * through SyncProductPutResolver. Unsynced rows are split into two queries by whether sync_id is
 * set. Lookups from order, estimate and service order items try the item's value as sync_id first
 * and fall back to the local _id. The product list Flowable can be filtered by type and, for
 * products, priced from a price list through a LEFT JOIN.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.resolvers.SyncProductPutResolver;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class ProductRepository {

    private StorIOSQLite db;

    public ProductRepository(StorIOSQLite db) {
        this.db = db;
    }

    public Product queryById(Long id) {
        return QueryUtils.queryById(db, Product.class, "products", id);
    }

    public Product queryByIdInteger(Integer id) {
        // Unboxes the Integer, so a null id throws NullPointerException before any query runs.
        return QueryUtils.queryById(db, Product.class, "products", id.longValue());
    }

    public Product queryBySyncId(Integer id) {
        // Matches the sync_id column rather than _id; a null id also throws NullPointerException
        // on unboxing.
        return QueryUtils.queryBySyncId(db, Product.class, "products", id.longValue());
    }

    /**
     * Blocking put. SyncProductPutResolver decides how the Product is mapped and whether the row
     * is inserted or updated, and the PutResult reports which one happened.
     */
    public PutResult save(Product product) {
        return db.put()
                .object(product)
                .withPutResolver(new SyncProductPutResolver())
                .prepare().executeAsBlocking();
    }

    /**
     * Matches rows with sync=0 and deleted=0 that have no sync_id yet.
     */
    public List<Product> queryAllNewProductsNotSync() {
        Query query = Query.builder()
                .table("products")
                .where("sync=0 AND deleted=0 AND sync_id IS NULL")
                .build();

        return db.get().listOfObjects(Product.class)
                .withQuery(query).prepare().executeAsBlocking();
    }

    /**
     * Matches the same unsynced, non-deleted rows but only those with sync_id set, so no row is in
     * both this list and queryAllNewProductsNotSync.
     */
    public List<Product> queryAllUpdatedProductsNotSync() {
        Query query = Query.builder()
                .table("products")
                .where("sync=0 AND deleted=0 AND sync_id IS NOT NULL")
                .build();

        return db.get().listOfObjects(Product.class)
                .withQuery(query).prepare().executeAsBlocking();
    }

    /**
     * A null tipoSet returns every non-deleted row, with no status, type or variant filter.
     * "Produto" excludes rows typed "Servico", "Servico" excludes rows typed "Produto", and any
     * other value throws IllegalArgumentException. For example, "Produto" with listaId 7 sets
     * excludedTipo to "Servico" and takes the joined query on list 7.
     */
    public Flowable<List<Product>> queryAllProductsNotDeleted(String tipoSet, Integer listaId) {
        String excludedTipo;
        if (tipoSet == null) {
            return queryAllNotDeletedAsObservable();
        }
        switch (tipoSet) {
            case "Produto":
                excludedTipo = "Servico";
                break;

            case "Servico":
                excludedTipo = "Produto";
                break;

            default:
                throw new IllegalArgumentException("Tipo de produto deve ser 'Servico' ou 'Produto'.");
        }

        // excludedTipo is "Produto" exactly when "Servico" was requested, so services never use a price
        // list. Only a "Produto" request with a listaId takes the joined query.
        if (listaId == null || excludedTipo.equals("Produto")) {
            // Keeps active, non-deleted, non-variant rows whose type differs from excludedTipo, so
            // rows of any third type also pass. The observation column is cut with substr before
            // it is mapped.
            Query query = Query.builder()
                    .table("products p")
                    .columns("p._id,p.sync_id,p.type,p.code,p.description, p.price,p.valor_custo_produto,p.minimo_produto,p.maximo_produto,p.estoque_produto,p.codigo_barra_produto,p.status_produto,p.produto_variado,p.id_produto_parent,p.unit,substr(p.observation,0,1000)as observation,p.deleted,p.sync")
                    .where("deleted=0 AND status_produto='Ativo' AND type!=? AND produto_variado =0")
                    .whereArgs(excludedTipo)
                    .orderBy("description ASC")
                    .build();

            // With BackpressureStrategy.MISSING the Flowable neither buffers nor drops emissions,
            // so the subscriber has to keep up with the re-emitted lists.
            return db.get().listOfObjects(Product.class)
                    .withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);
        } else {

            // The LEFT JOIN keeps every active product, including those with no row in the chosen
            // list. ifnull takes the list's valor_produto when a row exists and falls back to
            // p.price otherwise: base 10.0 with a list row of 8.5 gives 8.5, and no row gives
            // 10.0. Both tables are observed, so a change to either one emits a new list.
            return db.get().listOfObjects(Product.class)
                    .withQuery(RawQuery.builder()
                            .query("SELECT p._id,p.sync_id,p.type,p.code,p.description,ifnull(pl.valor_produto, p.price)as price,p.valor_custo_produto," +
                                    "p.minimo_produto,p.maximo_produto,p.estoque_produto,p.codigo_barra_produto," +
                                    "p.status_produto,p.produto_variado,p.id_produto_parent,p.unit,substr(p.observation,0,1000)as observation," +
                                    "p.deleted,p.sync FROM products p LEFT JOIN price_list_products pl ON p.sync_id" +
                                    " = pl.id_produto and pl.id_lista = " + listaId + " WHERE   p.deleted=0 AND " +
                                    "p.status_produto =='Ativo' AND p.type =='Produto' AND p.produto_variado == 0 order by p.description ASC")
                            .observesTables("products", "price_list_products")
                            .build()).prepare()
                    .asRxFlowable(BackpressureStrategy.MISSING);

        }

    }

    /**
     * Used when no type is requested: every non-deleted row, whatever its status or type, ordered
     * by description.
     */
    private Flowable<List<Product>> queryAllNotDeletedAsObservable() {
        Query query = Query.builder()
                .table("products")
                .where("deleted=0")
                .orderBy("description ASC")
                .build();

        return db.get().listOfObjects(Product.class)
                .withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * Looks the item's idProduto up as sync_id first. The second query, on _id, runs only when the
     * first returns null or an empty list. A value that matches one row's sync_id and another
     * row's _id therefore resolves to the sync_id match.
     */
    public List<Product> queryProductBy(OrderItem item) {
        Query queryBySyncId = Query.builder()
                .table("products")
                .where("sync_id=?")
                .whereArgs(item.idProduto)
                .build();

        Query queryByProductId = Query.builder()
                .table("products")
                .where("_id=?")
                .whereArgs(item.idProduto)
                .build();
        List<Product> productList = db.get().listOfObjects(Product.class)
                .withQuery(queryBySyncId).prepare().executeAsBlocking();

        if (productList != null && productList.size() > 0) {
            return productList;
        } else {
            return db.get().listOfObjects(Product.class)
                    .withQuery(queryByProductId).prepare().executeAsBlocking();
        }
    }

    /**
     * Same two-step lookup for estimate items: sync_id first, then _id, both with
     * EstimateItem.idProduto.
     */
    public List<Product> queryProductBy(EstimateItem item) {
        Query queryBySyncId = Query.builder()
                .table("products")
                .where("sync_id=?")
                .whereArgs(item.idProduto)
                .build();

        Query queryByProductId = Query.builder()
                .table("products")
                .where("_id=?")
                .whereArgs(item.idProduto)
                .build();
        List<Product> productList = db.get().listOfObjects(Product.class)
                .withQuery(queryBySyncId).prepare().executeAsBlocking();

        if (productList != null && productList.size() > 0) {
            return productList;
        } else {
            return db.get().listOfObjects(Product.class)
                    .withQuery(queryByProductId).prepare().executeAsBlocking();
        }
    }

    /**
     * Same two-step lookup for service order items on product_id. The fallback differs and uses
     * abs on the argument.
     */
    public List<Product> queryProductByServiceOrder(ServiceOrderItem item) {
        Query queryBySyncId = Query.builder()
                .table("products")
                .where("sync_id=?")
                .whereArgs(item.product_id)
                .build();

        // abs(?) lets a negative product_id find a local row.
        // ServiceOrderRepository.saveServiceOrderItens stores -product.id when product_id is 0, so
        // a local product 42 is saved as -42 and found here by _id=42.
        Query queryByProductId = Query.builder()
                .table("products")
                .where("_id=abs(?)")
                .whereArgs(item.product_id)
                .build();
        List<Product> productList = db.get().listOfObjects(Product.class)
                .withQuery(queryBySyncId).prepare().executeAsBlocking();

        if (productList != null && productList.size() > 0) {
            return productList;
        } else {
            return db.get().listOfObjects(Product.class)
                    .withQuery(queryByProductId).prepare().executeAsBlocking();
        }
    }
}
