/*
 * Builds the JSON payload for a Usuario. Optional fields are added only when they pass null or
 * length checks, and the given entity id is keyed by the dashboard's partner mode.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import br.com.jalbevo.parceiros.model.Usuario;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

    public static JSONObject toJson(Usuario usuario, Dashboard dashboard, String entidadeId) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("razao_empresa", usuario.getNome());
        jsonObject.put("responsavel_empresa", usuario.getResponsavel_empresa());
        jsonObject.put("email_empresa", usuario.getEmail());
        jsonObject.put("fone_empresa", usuario.getFone());
        jsonObject.put("login_usuario", usuario.getLogin());
        jsonObject.put("senha_usuario", usuario.getSenha());
        jsonObject.put("termometro_indicacao", usuario.getTermometro_indicacao());

        // A document is sent only when it has exactly 18 characters, and a mobile number only with
        // 14 or more. Otherwise the key is left out.
        if (usuario.getDocumento_empresa() != null && usuario.getDocumento_empresa().length() == 18) {
            jsonObject.put("cnpj_empresa", usuario.getDocumento_empresa());
        }

        if (usuario.getCelular_empresa() != null && usuario.getCelular_empresa().length() >= 14) {
            jsonObject.put("celular_empresa", usuario.getCelular_empresa());
        }

        if (usuario.getObservacoes_empresa() != null) {
            jsonObject.put("observacoes_empresa", usuario.getObservacoes_empresa());
        }

        if (usuario.prospecto_cupom != null) {
            jsonObject.put("prospecto_cupom", usuario.getProspecto_cupom());
        }

        // modalidade_parceiro must not be null. The exact, case-sensitive value Parceiro sends the
        // id as id_parceiro, and any other value sends it as id_contabilidade.
        if (dashboard.modalidade_parceiro.equals("Parceiro")) {
            jsonObject.put("id_parceiro", entidadeId);
        } else {
            jsonObject.put("id_contabilidade", entidadeId);
        }

        return jsonObject;
    }
}
