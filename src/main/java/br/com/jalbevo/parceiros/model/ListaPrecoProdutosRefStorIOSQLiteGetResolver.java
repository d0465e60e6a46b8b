/*
 * Creates a ListaPrecoProdutosRef from the cursor's current row when StorIO runs a get. It copies
 * each of the eight price_list_products_ref columns into its field by looking the column up by
 * name.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ListaPrecoProdutosRefStorIOSQLiteGetResolver extends DefaultGetResolver<ListaPrecoProdutosRef>{
    @Override
    public ListaPrecoProdutosRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        ListaPrecoProdutosRef listaPrecoProdutos = new ListaPrecoProdutosRef();
        // Lookup by name lets the query return columns in any order, but all eight must be
        // present. getColumnIndex yields -1 for a missing column and the read then throws. A SQL
        // NULL leaves the field null.
        listaPrecoProdutos.idEmpresa = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.ID_EMPRESA_COLUMN));
        listaPrecoProdutos.total = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.TOTAL_COLUMN));
        listaPrecoProdutos.offset = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.OFFSET_COLUMN));
        listaPrecoProdutos.limit = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.LIMIT_COLUMN));
        listaPrecoProdutos.limit_max = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.LIMITMAX_COLUMN));
        listaPrecoProdutos.status = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.STATUS_COLUMN));
        listaPrecoProdutos.datasync = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.DATASYNC_COLUMN));
        listaPrecoProdutos.data = cursor.getString(cursor.getColumnIndex(ListaPrecoProdutosRefTable.DATA_COLUMN));

        return listaPrecoProdutos;
    }
}
