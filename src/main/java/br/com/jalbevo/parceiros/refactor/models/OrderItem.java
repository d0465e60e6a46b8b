/*
 * Represents one line of an order, stored in table order_items and read from JSON under keys such
 * as qtde_produto. The static helpers derive amounts from unitValue, soldQuantity and discount,
 * treating discount as a percent of the line subtotal. totalValue is a stored field that none of
 * the helpers read or write.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "order_items")
public class OrderItem implements Serializable {

	public static final int TYPE_PRODUCT = 1;
	public static final int TYPE_SERVICE = 2;
	private static final long serialVersionUID = 5708781868377172837L;
	@StorIOSQLiteColumn(key = true, name = "_id")
	public Long id;
	@JsonProperty("id_pedido")
	@StorIOSQLiteColumn(name = "order_id")
	public Long orderId;
	@JsonProperty("id_produto")
	@StorIOSQLiteColumn(name = "product_id")
	public Long idProduto;
	@JsonProperty("id_ped")
	@StorIOSQLiteColumn(name = "type")
	public int type;
	@JsonProperty("desc_produto")
	@StorIOSQLiteColumn(name = "product_description")
	public String productDescription;
	@JsonProperty("qtde_produto")
	@StorIOSQLiteColumn(name = "sold_quantity")
	public float soldQuantity;
	@JsonProperty("valor_unit_produto")
	@StorIOSQLiteColumn(name = "unit_value")
	public float unitValue;
	@JsonProperty("desconto_produto")
	@StorIOSQLiteColumn(name = "discount")
	public float discount;
	@StorIOSQLiteColumn(name = "total_value")
	@JsonProperty("valor_total_produto")
	public float totalValue;

	public Product product;

	/**
	 * Example: unitValue 10, soldQuantity 3 and discount 10 give a subtotal of 30 and a total of
	 * 30 - 3 = 27. A null item throws inside the try, where the exception is caught and printed,
	 * so 0 is returned.
	 */
	public static float calculateTotalValue(OrderItem orderItem) {
		float subtotal = 0;
		float total = 0;

		try {
			subtotal = orderItem.unitValue * orderItem.soldQuantity;
			total = subtotal - ((orderItem.discount * subtotal) / 100);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return total;
	}

	public static float calculateTotalValueWithoutDiscount(OrderItem orderItem) {
		float subtotal = 0;

		try {
			subtotal = orderItem.unitValue * orderItem.soldQuantity;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return subtotal;
	}

	/**
	 * Returns the subtotal minus the discounted total, which is the discount amount itself: with
	 * the numbers above, 30 - 27 = 3. The return line recomputes the subtotal outside the try.
	 */
	public static float calculateTotalDiscountValue(OrderItem orderItem) {
		float subtotal = 0;
		float total = 0;

		try {
			subtotal = orderItem.unitValue * orderItem.soldQuantity;
			total = subtotal - ((orderItem.discount * subtotal) / 100);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return orderItem.unitValue * orderItem.soldQuantity - total;
	}

	/**
	 * Equality is by _id alone. An item whose id is null equals only itself.
	 */
	@Override public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		return obj instanceof OrderItem
				&& id != null && id.equals(((OrderItem) obj).id);
	}

	/**
	 * Falls back to the identity hash when id is null, which matches equals. Assign id before
	 * using the item as a hash key, because the hash changes with it.
	 */
	@Override public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}
}
