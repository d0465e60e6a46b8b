/*
 * Turns a Client into the flat JSON object sent for a customer record in one static call. Most
 * fields are copied as stored; the street number is cut to 7 characters, the city passes through
 * StringUtils.replace, and a non-empty birth date is reparsed and rewritten as yyyy-MM-dd.
 * Individuals and companies differ only in the document and name fields.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import android.text.TextUtils;

import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientParser {

    public static JSONObject toJson(Client client) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("sync_id", client.id);
        json.put("id_cliente", client.syncId);
        json.put("tipo_pessoa", client.personType);
        json.put("tipo_cadastro", client.registryType);
        json.put("fone_cliente", client.phone);
        json.put("email_cliente", client.email);
        json.put("contato_cliente", client.contact);
        json.put("observacoes_cliente", client.observations);
        // lixeira gets the deleted field itself, not the "Sim"/"Nao" text the bill, estimate and
        // order parsers write.
        json.put("lixeira", client.deleted);

        json.put("endereco_cliente", client.street);
        // Example: a 9-character street number "1234-ABCD" is sent as "1234-AB".
        if (client.streetNumber != null && client.streetNumber.length() > 7)
            json.put("numero_cliente", client.streetNumber.substring(0, 7));
        else
            json.put("numero_cliente", client.streetNumber);

        json.put("bairro_cliente", client.neighborhood);
        json.put("complemento_cliente", client.complement);
        json.put("cep_cliente", client.zipCode);
        json.put("cidade_cliente", StringUtils.replace(client.city));
        json.put("uf_cliente", client.state);

        // A null or empty birth date leaves the key out; otherwise DateUtils.parseTimestamp reads
        // it and the result is formatted with a pt-BR locale.
        if(!TextUtils.isEmpty(client.birthDate)){
            json.put("data_nasc_cliente", new SimpleDateFormat("yyyy-MM-dd", new Locale("PT", "BR")).format(DateUtils.parseTimestamp(client.birthDate)));
        }

        if (client.isPerson()) {
            // Pessoa fisica envia o CPF no campo cnpj_cliente
            json.put("cnpj_cliente", client.cpf);
            json.put("razao_cliente", client.name);
        } else {
            // Companies send the CNPJ, the name as razao_cliente, the trade name and the state
            // inscription; individuals send none of the last two.
            json.put("cnpj_cliente", client.cnpj_cliente);
            json.put("razao_cliente", client.name);
            json.put("fantasia_cliente", client.fancyName);
            json.put("insc_estadual_cliente", client.stateInscription);
        }

        return json;
    }
}
