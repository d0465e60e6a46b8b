/*
 * Looks up rows in price_list_products, products and price_list through StorIO with blocking
 * queries.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.PriceListProducts;
import br.com.jalbevo.parceiros.refactor.models.Product;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ListaPrecoProdutoRepository {
    private StorIOSQLite storIOSQLite;

    public ListaPrecoProdutoRepository(StorIOSQLite storIOSQLite) {
        this.storIOSQLite = storIOSQLite;
    }

    /**
     * Returns the first row with this _id, or a new empty PriceListProducts when none match, never
     * null.
     */
    public PriceListProducts queryById(long preco_produto_id) {

        List<PriceListProducts> priceListProducts;
        String query = "SELECT * FROM price_list_products WHERE _id = " + preco_produto_id;
        priceListProducts = storIOSQLite.get()
                .listOfObjects(PriceListProducts.class)
                .withQuery(RawQuery
                        .builder()
                        .query(query)
                        .build())
                .prepare()
                .executeAsBlocking();

        return priceListProducts == null || priceListProducts.size() == 0 ? new PriceListProducts() : priceListProducts.get(0);
    }

    /**
     * whereArgs are bound in order, so list_id fills id_lista and product_id fills id_produto.
     * Reordering either the clause or the arguments would swap them. Returns every match, possibly
     * an empty list.
     */
    public List<PriceListProducts> queryPriceByProductIdAndListId(String product_id, Integer list_id) {

        String where = "id_lista = ? AND id_produto = ?";
        Query query = Query.builder()
                .table("price_list_products")
                .where(where)
                .whereArgs(list_id, product_id)
                .build();

        List<PriceListProducts> priceListProducts = storIOSQLite.get()
                .listOfObjects(PriceListProducts.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        return priceListProducts;
    }

    /**
     * Products whose sync_id equals id, returned as a list that is empty when none match.
     */
    public List<Product> queryProductId(Long id) {
        Query query = Query.builder()
                .table("products")
                .where("sync_id = ?")
                .whereArgs(id)
                .build();

        return storIOSQLite.get().listOfObjects(Product.class)
                .withQuery(query).prepare().executeAsBlocking();
    }

    /**
     * Price lists whose sync_id equals id, returned as a list that is empty when none match.
     */
    public List<PriceList> queryPriceListProductId(Integer id) {
        Query query = Query.builder()
                .table("price_list")
                .where("sync_id = ?")
                .whereArgs(id)
                .build();

        return storIOSQLite.get().listOfObjects(PriceList.class)
                .withQuery(query).prepare().executeAsBlocking();
    }
}
