/*
 * A single line of a service order, either a product or a service, stored in service_order_items
 * and parsed from server JSON. Product lines and service lines arrive under different keys, and
 * paired setters map both key sets onto the same fields. Which line id key is present decides
 * type. orderId links the line to its parent order's _id, and calculateTotalValue derives a line
 * total from price, quantity and percent discount.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "service_order_items")
public class ServiceOrderItem implements Serializable {

    private static final long serialVersionUID = 8193376251760237592L;
    /**
     * If neither id_ped_produto nor id_ped_servico is present, type stays 0, and isProduct and
     * isService both return false.
     */
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_SERVICE = 2;

    @StorIOSQLiteColumn(key = true, name = "_id")
    public Long id;

    @StorIOSQLiteColumn(name = "type")
    public int type;

    @StorIOSQLiteColumn(name = "product_id")
    public Integer product_id;

    @StorIOSQLiteColumn(name = "product_description")
    public String productDescription;

    @StorIOSQLiteColumn(name = "sold_quantity")
    public float soldQuantity;

    @StorIOSQLiteColumn(name = "unit_value")
    public float unitValue;

    @StorIOSQLiteColumn(name = "discount")
    public float discount;

    /**
     * Filled from either valor_total_produto or valor_total_servico, whichever key the line
     * carries.
     */
    @StorIOSQLiteColumn(name = "total_value")
    @JsonAlias({"valor_total_produto", "valor_total_servico"})
    public float totalValue;

    /**
     * The local link to the parent order's _id; none of the JSON mappings here set it.
     */
    @StorIOSQLiteColumn(name = "service_order_id")
    public Long orderId;

    /**
     * Has no column annotation, so it is neither stored nor read by the resolvers.
     */
    public Product product;

    /**
     * Only the presence of the id_ped_produto key matters: its value is dropped, and the line
     * becomes TYPE_PRODUCT.
     */
    @SuppressWarnings("unused")
    @JsonProperty("id_ped_produto")
    public void setId_Servico(Integer id) {
        type = TYPE_PRODUCT;
    }

    /**
     * Only the presence of the id_ped_servico key matters: its value is dropped, and the line
     * becomes TYPE_SERVICE.
     */
    @SuppressWarnings("unused")
    @JsonProperty("id_ped_servico")
    public void setId_Produto(Integer id) {
        type = TYPE_SERVICE;
    }

    /**
     * id_produto and id_servico both write product_id, so on a service line this field holds the
     * service's id.
     */
    @JsonProperty("id_produto")
    public void setId_Referencia_Produto(Integer product_id) {this.product_id = product_id; }

    @JsonProperty("id_servico")
    public void setId_Referencia_Servico(Integer product_id) {this.product_id = product_id; }

    @SuppressWarnings("unused")
    @JsonProperty("desc_produto")
    public void setDescricao_Produto(String description) {
        productDescription = description;
    }

    @SuppressWarnings("unused")
    @JsonProperty("desc_servico")
    public void setDescricao_Servico(String description) {
        productDescription = description;
    }

    @SuppressWarnings("unused")
    @JsonProperty("qtde_produto")
    public void setQuantidade_Produto(float quantidade) {
        soldQuantity = quantidade;
    }

    @SuppressWarnings("unused")
    @JsonProperty("horas_servico")
    public void setQuantidade_Servico(float quantidade) {
        soldQuantity = quantidade;
    }

    @SuppressWarnings("unused")
    @JsonProperty("valor_unit_produto")
    public void setValor_Unit_Produto(float valor) {
        unitValue = valor;
    }

    @SuppressWarnings("unused")
    @JsonProperty("valor_unit_servico")
    public void setValor_Unit_Servico(float valor) {
        unitValue = valor;
    }

    public boolean isProduct() {
        return type == TYPE_PRODUCT;
    }

    public boolean isService() {
        return type == TYPE_SERVICE;
    }

    /**
     * discount is a percentage of the gross amount; for example, unit 10, quantity 3 and discount
     * 10 give 30 − 3 = 27. totalValue is neither read nor written here.
     */
    public static float calculateTotalValue(ServiceOrderItem item) {
        float total = item.unitValue * item.soldQuantity;
        return total - (item.discount * total / 100f);
    }

}
