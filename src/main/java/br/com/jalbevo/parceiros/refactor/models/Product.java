/*
 * Describes a product or service record. Jackson fills it from JSON keys such as id_produto and
 * desc_produto, and StorIO maps it to the products table through the ProductTable column names. id
 * is the local row key, while syncId carries the remote id under the key id_produto. equals and
 * hashCode rest on id alone, so two objects with no id match only by reference. The nested Tipo
 * class converts between the stored type strings and localized labels.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.Context;

import br.com.jalbevo.parceiros.R;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = ProductTable.NAME)
public class Product implements Serializable {

    /**
     * These are the values stored in type; isService compares against TYPE_SERVICE.
     */
    public static final String TYPE_PRODUCT = "Produto";
    public static final String TYPE_SERVICE = "Servico";

    private static final long serialVersionUID = -9110477269231632223L;

    @StorIOSQLiteColumn(key = true, name = ProductTable.ID_COLUMN)
    public Long id;

    @JsonProperty("id_produto")
    @StorIOSQLiteColumn(name = ProductTable.SYNC_ID_COLUMN)
    public Integer syncId;

    @JsonProperty("tipo_produto")
    @StorIOSQLiteColumn(name = ProductTable.TYPE_COLUMN)
    public String type;

    @JsonProperty("cod_produto")
    @StorIOSQLiteColumn(name = ProductTable.CODE_COLUMN)
    public String code;

    @JsonProperty("desc_produto")
    @StorIOSQLiteColumn(name = ProductTable.DESCRIPTION_COLUMN)
    public String description;

    /**
     * price is a primitive float, so it can never be null, and a JSON payload without the key
     * leaves it at 0.
     */
    @JsonProperty("valor_produto")
    @StorIOSQLiteColumn(name = ProductTable.PRICE_COLUMN)
    public float price;

    @JsonProperty("valor_custo_produto")
    @StorIOSQLiteColumn(name = ProductTable.VALORCUSTOPRODUTO_COLUMN)
    public float valor_custo_produto;

    @JsonProperty("minimo_produto")
    @StorIOSQLiteColumn(name = ProductTable.MINIMOPRODUTO_COLUMN)
    public String minimo_produto;

    /**
     * NON_NULL leaves this key out of serialized JSON while the value is null; estoque_produto
     * below does the same.
     */
    @JsonProperty("maximo_produto")
    @StorIOSQLiteColumn(name = ProductTable.MAXIMOPRODUTO_COLUMN)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String maximo_produto;

    @JsonProperty("estoque_produto")
    @StorIOSQLiteColumn(name = ProductTable.ESTOQUEPRODUTO_COLUMN)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String estoque_produto;

    @JsonProperty("codigo_barra_produto")
    @StorIOSQLiteColumn(name = ProductTable.CODIGOBARRAPRODUTO_COLUMN)
    public String codigo_barra_produto;

    @JsonProperty("status_produto")
    @StorIOSQLiteColumn(name = ProductTable.STATUSPRODUTO_COLUMN)
    public String status_produto;

    @JsonProperty("produto_variado")
    @StorIOSQLiteColumn(name = ProductTable.PRODUTOVARIADO_COLUMN)
    public Integer produto_variado;

    @JsonProperty("id_produto_parent")
    @StorIOSQLiteColumn(name = ProductTable.IDPRODUTOPARENT_COLUMN)
    public Integer id_produto_parent;

    @JsonProperty("unidade_produto")
    @StorIOSQLiteColumn(name = ProductTable.UNIT_COLUMN)
    public String unit;

    @JsonProperty("obs_produto")
    @StorIOSQLiteColumn(name = ProductTable.OBSERVATION_COLUMN)
    public String observation;

    @JsonProperty("lixeira")
    @StorIOSQLiteColumn(name = ProductTable.DELETED_COLUMN)
    public String deleted;

    /**
     * sync is kept only as the sync INTEGER column. It is written as 1 or 0 and read back as true
     * only for 1.
     */
    @StorIOSQLiteColumn(name = ProductTable.SYNC_COLUMN)
    public boolean sync;

    /**
     * type must be set before this is called, because equals on a null type throws
     * NullPointerException. Any value other than Servico gives false.
     */
    public boolean isService() {
        return type.equals(TYPE_SERVICE);
    }

    /**
     * Returns true only for a positive syncId; null, 0 and negative values all count as not yet
     * synced.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    @Override
    public boolean equals(Object obj) {
        // With a null id, only the same reference is equal. This matches hashCode's fallback to
        // the identity hash, so the two stay consistent.
        return (this == obj) || (obj instanceof Product && this.id != null && this.id.equals(((Product) obj).id));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }

    /**
     * Maps the stored type strings Produto and Servico to string resources and back. Its constants
     * repeat the literals of TYPE_PRODUCT and TYPE_SERVICE.
     */
    public static class Tipo {
        private static final String PRODUTO = "Produto";
        private static final String SERVICO = "Servico";

        /**
         * A switch on a null String throws NullPointerException, and any unknown value falls
         * through to R.string.empty.
         */
        public static int getStringRes(String tipo) {
            switch (tipo) {
                case PRODUTO:
                    return R.string.tipo_produto;
                case SERVICO:
                    return R.string.tipo_servico;
                default:
                    return R.string.empty;
            }
        }

        /**
         * This is the reverse of getStringRes. It compares tipo with the localized labels from the
         * given Context and returns the stored string, or an empty string when neither label
         * matches; for example, passing the tipo_servico label returns Servico.
         */
        public static String getTipo(Context context, String tipo) {
            if (tipo.equals(context.getString(R.string.tipo_produto))) {
                return PRODUTO;
            }

            if (tipo.equals(context.getString(R.string.tipo_servico))) {
                return SERVICO;
            }

            return "";
        }
    }
}
