/*
 * Reads company_users rows for the app's user lists, counts open invoices due on one day, and
 * deletes single events rows. Most reads go through the StorIOSQLite wrapper, building raw or
 * builder queries and blocking until rows are mapped to CompanyUsers. The invoice count instead
 * runs a raw cursor on the SQLiteDatabase handle. The list reads keep only rows with lixeira=0 and
 * copy results into a fresh ArrayList, so callers get a mutable, non-null list. Single-row lookups
 * return an empty CompanyUsers instead of null when nothing matches.
 */
package br.com.jalbevo.parceiros.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.refactor.models.CompanyUsers;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CompanyUserRepository {
    /**
     * Object-mapping access, used by every method here except the invoice count.
     */
    private StorIOSQLite db;

    /**
     * Plain Android database handle, used only for the raw cursor in queryAllToDueToday.
     */
    private SQLiteDatabase sqLiteDatabase;

    public CompanyUserRepository(StorIOSQLite storIOSQLite, SQLiteDatabase sqLiteDatabase) {
        this.db = storIOSQLite;
        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * Looks up by local _id; for example, 42 gives WHERE _id = 42. Only the first row is used, and
     * a blank CompanyUsers is returned when none match, so callers must check its fields rather
     * than test for null.
     */
    public CompanyUsers queryById(long userId){
        String query = "SELECT * FROM company_users WHERE _id = " + userId;
        List<CompanyUsers> companyUsers = this.db.get()
                .listOfObjects(CompanyUsers.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (companyUsers != null && companyUsers.size() != 0) {
            return companyUsers.get(0);
        } else {
            return new CompanyUsers();
        }
    }

    /**
     * Same lookup as queryById, but on the sync_id column; despite the parameter name, the value
     * is compared with sync_id.
     */
    public CompanyUsers queryBySyncId(long userId){
        String query = "SELECT * FROM company_users WHERE sync_id = " + userId;
        List<CompanyUsers> companyUsers = this.db.get()
                .listOfObjects(CompanyUsers.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (companyUsers != null && companyUsers.size() != 0) {
            return companyUsers.get(0);
        } else {
            return new CompanyUsers();
        }
    }

    public List<CompanyUsers> queryAllUsersInnerQuery(String syncIds){
        List<CompanyUsers> companyUsers;

        // syncIds is spliced as-is into IN(...), so it must be a comma-separated list such as
        // "3,7", giving sync_id in(3,7).
        Query query = Query.builder().table("company_users").where("lixeira=0 and sync_id in(" + syncIds +")").build();

        this.db.lowLevel().beginTransaction();

        try {
            companyUsers = this.db.get()
                    .listOfObjects(CompanyUsers.class)
                    .withQuery(query)
                    .prepare()
                    .executeAsBlocking();

            // Copying into a new ArrayList gives callers a mutable list; the else branch also
            // covers a null result.
            if (companyUsers != null && companyUsers.size() != 0) {
                companyUsers = new ArrayList<>(companyUsers);
            } else {
                companyUsers = new ArrayList<>();
            }

            this.db.lowLevel().setTransactionSuccessful();
        } finally {
            this.db.lowLevel().endTransaction();
        }

        return companyUsers;
    }

    public List<CompanyUsers> queryAllUsers(Context context){
        List<CompanyUsers> users;

        SharedPreferences loggedIn = UserUtils.getLoginPreferences(context);
        String currentUser = loggedIn.getString("id_token", "");

        // Excludes the logged-in user by putting the stored id_token into NOT IN; for example,
        // id_token "15" yields sync_id not in(15).
        Query query = Query.builder().table("company_users").where("lixeira=0 and sync_id not in(" + currentUser +")").build();

        this.db.lowLevel().beginTransaction();

        try {
            users = this.db.get()
                    .listOfObjects(CompanyUsers.class)
                    .withQuery(query)
                    .prepare()
                    .executeAsBlocking();

            if (users != null && users.size() != 0) {
                users = new ArrayList<>(users);
            } else {
                users = new ArrayList<>();
            }

            this.db.lowLevel().setTransactionSuccessful();
        } finally {
            this.db.lowLevel().endTransaction();
        }

        return users;
    }

    /**
     * Uses the same filter as queryAllUsers, but returns a StorIO flowable that runs the query
     * when subscribed and emits again when the table changes. MISSING backpressure means nothing
     * is buffered or dropped, so the subscriber must keep up.
     */
    public Flowable<List<CompanyUsers>> queryAllUsersObservable(Context context){
        SharedPreferences loggedIn = UserUtils.getLoginPreferences(context);
        String currentUser = loggedIn.getString("id_token", "");

        Query query = Query.builder().table("company_users").where("lixeira=0 and sync_id not in(" + currentUser +")").build();

        this.db.lowLevel().beginTransaction();

        try {
            return this.db.get()
                    .listOfObjects(CompanyUsers.class)
                    .withQuery(query)
                    .prepare()
                    .asRxFlowable(BackpressureStrategy.MISSING);
        } finally {
            this.db.lowLevel().setTransactionSuccessful();
            this.db.lowLevel().endTransaction();
        }
    }

    /**
     * Counts invoices that are not liquidado, not cancelado and not in lixeira, and whose
     * vencimento_fatura falls on one day. "tomorrow" moves today by +1 day, "yesterday" by -1, and
     * any other value keeps today. when must not be null, because when.equals is called on it.
     */
    public Integer queryAllToDueToday(String when){
        String strFilter = "";
        Calendar dueDay = Calendar.getInstance();
        if(when.equals("tomorrow")) {
            dueDay.add(Calendar.DAY_OF_MONTH, 1);
        }else if(when.equals("yesterday")) {
            dueDay.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Both BETWEEN bounds are built from the same dueDay, so the range covers that single
        // date.
        strFilter="select count(*) from invoice i where i.liquidado==0 and i.cancelado==0 and i.lixeira==0 and i.vencimento_fatura  between  date('"+ DateUtils.toTimestamp(dueDay)+"') and  date('"+ DateUtils.toTimestamp(dueDay)+"')";

        Cursor cursor=null;
        Integer count=0;
        cursor = sqLiteDatabase.rawQuery(strFilter, null);

        // count(*) yields one row, so the loop reads it once; if no row comes back, count stays 0.
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            } while(cursor.moveToNext());
        }

        // Releases the cursor obtained from rawQuery.
        cursor.close();
        return count;
    }

    /**
     * Deletes the events row with the given _id through the low-level API inside a transaction.
     * Any exception is printed and swallowed, so callers get no signal that the delete failed.
     */
    public void deleteEventsNotSynced(Integer idEvent){
        try {
            this.db.lowLevel().beginTransaction();

            try {
                DeleteQuery query = DeleteQuery.builder()
                        .table("events")
                        .where("_id = ?")
                        .whereArgs(idEvent)
                        .build();

                this.db.lowLevel().delete(query);

                this.db.lowLevel().setTransactionSuccessful();
            } finally {
                this.db.lowLevel().endTransaction();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
