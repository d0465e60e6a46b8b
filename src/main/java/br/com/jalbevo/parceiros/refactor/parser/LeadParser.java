/*
 * Builds a lead's JSON from a Usuario: name as responsavel_lead, email and phone, and
 * observacoes_lead only when notes are set.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import br.com.jalbevo.parceiros.model.Usuario;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadParser {

    public static JSONObject toJson(Usuario usuario) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("responsavel_lead", usuario.getNome());
        json.put("email_lead", usuario.getEmail());
        json.put("telefone_lead", usuario.getFone());
        if(usuario.getObservacoes_lead() != null) {
            json.put("observacoes_lead", usuario.getObservacoes_lead());
        }

        return json;
    }
}
