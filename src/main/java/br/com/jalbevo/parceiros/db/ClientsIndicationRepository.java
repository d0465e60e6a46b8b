/*
 * Reads indication records from clients_indication_holder as ClientsIndicationDto through StorIO.
 * One lookup goes by local id with a dedicated get resolver, and another finds an existing record
 * by lead id or company id. The other methods filter by a status class whose text forms the whole
 * WHERE clause, newest data_modificacao first, returning either blocking lists or a Flowable.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDtoStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.StatusClassClientsIndication;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class ClientsIndicationRepository {
    private StorIOSQLite db;

    public ClientsIndicationRepository(StorIOSQLite db) {
        this.db = db;
    }

    public ClientsIndicationDto queryById(long id) {
        return QueryUtils.queryById(db, ClientsIndicationDto.class, "clients_indication_holder", Long.valueOf(id), new ClientsIndicationDtoStorIOSQLiteGetResolver());
    }

    /**
     * Picks one of three queries; the checks run in order and a later match overwrites query. With
     * lead and company both nonzero, rows matching either id are selected; with only the lead set,
     * rows with that lead. With lead null or 0, rows with the company id are selected whatever its
     * value, so a null company gives "id_empresa = null", which matches nothing. For example, lead
     * 5 with company 0 selects by lead 5 only. Returns the first row, or null when none matches.
     */
    public ClientsIndicationDto searchForBeforeInsertId(ClientsIndicationDto clientsIndicationDto){
        List<ClientsIndicationDto> dtos = null;
        String query = null;

        if(clientsIndicationDto.id_lead != null && clientsIndicationDto.id_lead != 0 && clientsIndicationDto.id_empresa != null && clientsIndicationDto.id_empresa != 0)
            query = "SELECT * FROM clients_indication_holder WHERE  id_lead = " + String.valueOf(clientsIndicationDto.id_lead) + " OR id_empresa = "+String.valueOf(clientsIndicationDto.id_empresa);


        if(clientsIndicationDto.id_lead != null && clientsIndicationDto.id_lead != 0 && (clientsIndicationDto.id_empresa == null || clientsIndicationDto.id_empresa == 0))
            query = "SELECT * FROM clients_indication_holder WHERE  id_lead = " + String.valueOf(clientsIndicationDto.id_lead);;



        if(clientsIndicationDto.id_lead == null || clientsIndicationDto.id_lead == 0)
            query = "SELECT * FROM clients_indication_holder WHERE id_empresa = "+String.valueOf(clientsIndicationDto.id_empresa);


        dtos = db.get()
                .listOfObjects(ClientsIndicationDto.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();


        if(dtos == null || dtos.size() == 0)
            return null;
        else
            return dtos.get(0);
    }

    /**
     * The status class text is the entire WHERE clause and no arguments are passed, so it must
     * contain no ? placeholders. The Flowable re-emits whenever the table changes.
     */
    public Flowable<List<ClientsIndicationDto>> queryAllClientsIndicationFlow(StatusClassClientsIndication statusClassClientsIndication) {
        Query query = Query.builder()
                .table("clients_indication_holder")
                .where(statusClassClientsIndication.toString())
                .orderBy("data_modificacao DESC")
                .whereArgs()
                .build();

        Flowable<List<ClientsIndicationDto>> result = db.get()
                .listOfObjects(ClientsIndicationDto.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);

        return result;
    }

    /**
     * Blocking form of queryAllClientsIndicationFlow, with the same selection and order.
     */
    public List<ClientsIndicationDto> queryAllClientsIndication(StatusClassClientsIndication statusClassClientsIndication) {
        Query query = Query.builder()
                .table("clients_indication_holder")
                .where(statusClassClientsIndication.toString())
                .orderBy("data_modificacao DESC")
                .whereArgs()
                .build();

        return db.get()
                .listOfObjects(ClientsIndicationDto.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Runs the same query as queryAllClientsIndication and returns the same result.
     */
    public List<ClientsIndicationDto> queryClientsByStatus(StatusClassClientsIndication statusClassClientsIndication) {
        Query query = Query.builder()
                .table("clients_indication_holder")
                .where(statusClassClientsIndication.toString())
                .orderBy("data_modificacao DESC")
                .whereArgs()
                .build();

        return db.get()
                .listOfObjects(ClientsIndicationDto.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }
}
