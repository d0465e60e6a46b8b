/*
 * Describes one line of an estimate, parsed from JSON and stored in estimate_items through the
 * hand-written resolvers. Two static helpers compute the line's net total and its discount amount
 * from the unit value, the quantity and the percentage discount.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "estimate_items")
public class EstimateItem implements Serializable {

    private static final long serialVersionUID = 5708781868377172837L;
    /**
     * Possible values of type, which is read from the JSON key id_ped.
     */
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_SERVICE = 2;

    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long   id;

    @JsonProperty("id_ped")
    @StorIOSQLiteColumn(name = "type")
    public int    type;

    @JsonProperty("desc_produto")
    @StorIOSQLiteColumn(name = "product_description")
    public String productDescription;

    @JsonProperty("qtde_produto")
    @StorIOSQLiteColumn(name = "sold_quantity")
    public float  soldQuantity;

    @JsonProperty("valor_unit_produto")
    @StorIOSQLiteColumn(name = "unit_value")
    public float  unitValue;

    @JsonProperty("desconto_produto")
    @StorIOSQLiteColumn(name = "discount")
    public float discount;

    @JsonProperty("valor_total_produto")
    @StorIOSQLiteColumn(name = "total_value")
    public float  totalValue;

    @JsonProperty("id_pedido")
    @StorIOSQLiteColumn(name = "order_id")
    public Long   orderId;

    public Product product;

    @JsonProperty("id_produto")
    @StorIOSQLiteColumn(name = "product_id")
    public Long idProduto;

    /**
     * Treats discount as a percentage: unit 10, quantity 3 and discount 10 give sum 30, discount 3
     * and total 27. A failure inside the try, such as a null item, is printed and the result stays
     * 0.
     */
    public static float calculateTotalValue(EstimateItem item) {
        float total = 0;
        try {
            float sum = item.unitValue * item.soldQuantity;
            float discount = (item.discount * sum) / 100;
            total = sum - discount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public static float calculateTotalDiscountValue(EstimateItem item) {
        float total = 0;
        try {
            float sum = item.unitValue * item.soldQuantity;
            float discount = (item.discount * sum) / 100;
            total = sum - discount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recomputes the net total the same way and returns the gross minus it, so the example
        // above gives 30 - 27 = 3.
        return (item.unitValue * item.soldQuantity) - total;
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof EstimateItem && id != null && id.equals(((EstimateItem) obj).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
