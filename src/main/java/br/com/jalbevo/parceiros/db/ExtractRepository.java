/*
 * Reads the extract table of cash movements and turns it into balances, totals, single entries,
 * entry lists and six-month bar chart data. Trashed rows are excluded from every aggregate and
 * list by the lixeira = 0 filter. The balance queries negate outflows, marked tipo_fluxo 'Saida',
 * so adding inflows and outflows yields a balance. Aggregates, lists and chart data run raw SQL on
 * the SQLiteDatabase through queryDouble, queryExtratoList and queryMonthlyBars, while the
 * single-entry lookup goes through StorIO. Date filters compare data_fluxo as text against
 * year-month and year-month-day strings built by SQLite's strftime.
 */
package br.com.jalbevo.parceiros.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.refactor.models.Extrato;
import br.com.jalbevo.parceiros.refactor.models.GraphHolderClass;

import com.github.mikephil.charting.data.BarEntry;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtractRepository {
    /**
     * Used only by queryById, which maps rows to Extrato through StorIO.
     */
    private StorIOSQLite storIOSQLite;
    /**
     * Used for the raw cursor queries behind every aggregate, list and chart method.
     */
    private SQLiteDatabase sqLiteDatabase;

    public ExtractRepository(StorIOSQLite storIOSQLite, SQLiteDatabase sqLiteDatabase) {
        this.storIOSQLite = storIOSQLite;
        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * Looks up one entry by _id and returns a new empty Extrato when nothing matches, so callers
     * never get null.
     */
    public Extrato queryById(long lancamento_id) {
        List<Extrato> extratos;
        String query = "SELECT * FROM extract WHERE _id = " + lancamento_id;
        extratos = storIOSQLite.get()
                .listOfObjects(Extrato.class)
                .withQuery(RawQuery
                        .builder()
                        .query(query)
                        .build())
                .prepare()
                .executeAsBlocking();

        if(extratos == null || extratos.size() == 0){
            return new Extrato();
        }else{
            Extrato extrato = extratos.get(0);
            // An outflow's amount is negated here, giving the same sign convention as the CASE
            // expressions in the balance queries.
            if(extrato.tipo_fluxo.equals("Saida")){
                extrato.setValor_fluxo(extrato.getValor_fluxo()*(-1));
            }
            return extrato;
        }
    }

    /**
     * Sums the signed amounts of non-trashed entries dated before a cutoff. With a null date the
     * cutoff is the current month's bare year-month string, which sorts before every full date of
     * that month, so the result is the balance carried into this month. Otherwise it covers
     * everything strictly before the given date string.
     */
    public double queryPreviousBalance(String date) {
        return date == null ?
                queryDouble("SELECT SUM(CASE WHEN tipo_fluxo = 'Saida' THEN -valor_fluxo " +
                        "ELSE valor_fluxo END) FROM extract WHERE" +
                        " lixeira = 0 AND data_fluxo < strftime('%Y-%m', date('now'))")
                :
                queryDouble("SELECT SUM(CASE WHEN tipo_fluxo = 'Saida' THEN -valor_fluxo " +
                        "ELSE valor_fluxo END) FROM extract WHERE" +
                        " lixeira = 0 AND data_fluxo < ?", date);
    }

    /**
     * Signed balance from the start of the current month through today. The lower bound is the
     * bare year-month string, which compares lower than that month's full dates, and the upper
     * bound is today's year-month-day.
     */
    public double queryCurrentMonthBalance() {
        return queryDouble("SELECT SUM(CASE WHEN tipo_fluxo = 'Saida' THEN -valor_fluxo ELSE " +
                "valor_fluxo" +
                " END) FROM extract WHERE lixeira = 0 AND data_fluxo BETWEEN strftime('%Y-%m', " +
                "date('now')) AND" +
                " strftime('%Y-%m-%d', date('now'))");
    }

    /**
     * Sum of inflows only, left unsigned, over the same current-month window as
     * queryCurrentMonthBalance.
     */
    public double queryCurrentMonthRevenue() {
        return queryDouble("SELECT SUM(valor_fluxo) FROM extract WHERE tipo_fluxo = 'Entrada' AND"
                +
                " lixeira = 0 AND data_fluxo >= strftime('%Y-%m', date('now')) and data_fluxo <= " +
                "strftime('%Y" +
                "-%m-%d', date('now'))");
    }

    /**
     * Signed total of one flow type between two inclusive date strings. Because the CASE negates
     * outflows, passing 'Saida' gives a negative result. String.valueOf turns a null argument into
     * the text "null" rather than SQL NULL.
     */
    public double queryBetweenDates(String type, String initialDate, String lastDate) {
        return queryDouble("SELECT SUM(CASE WHEN tipo_fluxo = 'Saida' THEN -valor_fluxo ELSE " +
                "valor_fluxo END)" +
                " FROM extract WHERE tipo_fluxo = ? AND lixeira = 0 AND data_fluxo " +
                "BETWEEN ? AND ?",
                String.valueOf(type), String.valueOf(initialDate), String.valueOf(lastDate));

    }

    /**
     * Outflows of the current month. The SUM is multiplied by -1 in SQL, so the total comes back
     * negative, unlike queryCurrentMonthRevenue.
     */
    public double queryCurrentMonthExpenses() {
        return queryDouble("SELECT SUM(valor_fluxo) * -1 FROM extract WHERE tipo_fluxo = 'Saida' AND"
                +
                " lixeira = 0 AND data_fluxo BETWEEN strftime('%Y-%m', date('now')) AND " +
                "strftime('%Y-%m-%d', date('now'))");
    }

    /**
     * Monthly outflow totals for the bar chart, from the start of initialDate's month through
     * lastDate. date(?) normalizes each argument before strftime. The sums are raw, so outflows
     * are positive here. calendar sets the first of the six months the chart shows.
     */
    public GraphHolderClass queryRangedCurrentMonthExpenses(String initialDate, String lastDate, Calendar calendar) {
        return queryMonthlyBars("SELECT SUM(valor_fluxo) valor,strftime('%m', data_fluxo) as mon,strftime('%Y-%m', data_fluxo) yr_mon FROM extract WHERE tipo_fluxo = 'Saida' AND lixeira = 0"
                + " AND data_fluxo >= strftime('%Y-%m', date(?))" + " AND data_fluxo <= " +
                "strftime('%Y-%m-%d', date(?)) " +
                " group by yr_mon ", calendar, String.valueOf(initialDate), String.valueOf(lastDate));

    }

    /**
     * Same as queryRangedCurrentMonthExpenses, but for inflows ('Entrada').
     */
    public GraphHolderClass queryRangedCurrentMonthRevenues(String initialDate, String lastDate, Calendar calendar) {
        return queryMonthlyBars("SELECT SUM(valor_fluxo) valor,strftime('%m', data_fluxo) as mon," +
                "strftime('%Y-%m', data_fluxo) yr_mon FROM extract WHERE tipo_fluxo = 'Entrada' " +
                "AND" + " lixeira" +
                " = 0 AND data_fluxo >= strftime('%Y-%m', date(?))" +
                " " + "AND data_fluxo <= strftime('%Y-%m-%d', date(?)) group by " +
                        "yr_mon ", calendar, String.valueOf(initialDate), String.valueOf(lastDate));
    }

    /**
     * Non-trashed entries between two inclusive date strings, newest first, with outflows negated.
     * The column list and the valor_fluxo alias must stay in step with queryExtratoList, which
     * reads these six columns by name.
     */
    public List<Extrato> queryAllBetweenDates(String initialDate, String lastDate) {
        return queryExtratoList("SELECT _id, nome_conta, observacoes_fluxo, nome_cliente, " +
                "data_fluxo," +
                " CASE WHEN tipo_fluxo = 'Saida' THEN -valor_fluxo ELSE valor_fluxo END AS valor_fluxo " +
                "FROM extract WHERE data_fluxo >= ? AND data_fluxo" +
                " <= ?" +
                " AND lixeira = 0 ORDER BY data_fluxo DESC",
                String.valueOf(initialDate), String.valueOf(lastDate));
    }

    /**
     * Maps each row into a new Extrato, filling only id, account, notes, client, date and amount.
     * An empty result yields an empty list. The amount is read as a float.
     */
    private List<Extrato> queryExtratoList(String sqlQuery, String... args) {

        List<Extrato> response = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery(sqlQuery, args);

        if (c.moveToFirst()) {
            do {
                Extrato extrato = new Extrato();

                extrato.setId(c.getLong(c.getColumnIndex("_id")));
                extrato.setNome_conta(c.getString(c.getColumnIndex("nome_conta")));
                extrato.setObservacoes_fluxo(c.getString(c.getColumnIndex("observacoes_fluxo")));
                extrato.setNome_cliente(c.getString(c.getColumnIndex("nome_cliente")));
                extrato.setData_fluxo(c.getString(c.getColumnIndex("data_fluxo")));
                extrato.setValor_fluxo(c.getFloat(c.getColumnIndex("valor_fluxo")));

                response.add(extrato);
            } while (c.moveToNext());
        }

        c.close();
        return response;
    }


    /**
     * Builds chart data for six consecutive months starting at date's month. Months are keyed by
     * the 0-based Calendar.MONTH value, and each seeded month starts as a zero bar so that months
     * without rows still show.
     */
    private GraphHolderClass queryMonthlyBars(String sqlQuery, Calendar date, String... args) {

        LinkedHashMap<Integer, BarEntry> monthValues = new LinkedHashMap<>();
        LinkedHashMap<Integer, Double> monthTotals = new LinkedHashMap<>();
        List<BarEntry> graphBars = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery(sqlQuery, args);
        // Works on a copy so the loop below does not advance the caller's Calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date.getTime());

        // Seeds the months in chart order. LinkedHashMap keeps insertion order, and a later put on
        // an existing key keeps that key's slot. Example: a start in November (MONTH 10) seeds
        // keys 10, 11, 0, 1, 2, 3, wrapping into the next year.
        for (int i = 0; i <= 5; i++) {
            monthValues.put(cal.get(Calendar.MONTH), new BarEntry(cal.get(Calendar.MONTH), 0));
            monthTotals.put(cal.get(Calendar.MONTH), 0.0);
            cal.add(Calendar.MONTH, 1);
        }


        if (c.moveToFirst()) {
            do {
                // SQL months run from 01 to 12, so subtracting 1 lines them up with
                // Calendar.MONTH. A row with mon '02' replaces the zero bar at key 1 with its sum.
                // A month outside the seeded six is appended after them.
                monthValues.put((int) c.getDouble(c.getColumnIndex("mon")) - 1,
                        new BarEntry(c.getFloat(c.getColumnIndex("mon")) - 1,
                                c.getFloat(c.getColumnIndex("valor"))));
                monthTotals.put((int) c.getFloat(c.getColumnIndex("mon")) - 1,
                        c.getDouble(c.getColumnIndex("valor")));
            } while (c.moveToNext());
        }

        c.close();

        // Bars come out in the map's insertion order, so the chart's x order follows the seeding
        // loop.
        for (Map.Entry<Integer, BarEntry> entry : monthValues.entrySet()) {
            graphBars.add(entry.getValue());
        }
        GraphHolderClass holder = new GraphHolderClass();
        holder.setValoresReais(monthTotals);
        holder.setBars(graphBars);
        return holder;
    }
    /**
     * Returns the first column of the last row, or 0 when there are no rows. A NULL sum, as SUM
     * gives over no matching rows, reads as 0.0 through the cursor.
     */
    private double queryDouble(String sqlQuery, String... args) {
        Cursor c = sqLiteDatabase.rawQuery(sqlQuery, args);
        double response = 0;

        if (c.moveToFirst()) {
            do {
                response = c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();
        return response;
    }
}
