/*
 * Wraps a login in a one-field JSON object under login_usuario.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordParser {

    public static JSONObject toJson(String login) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("login_usuario", login);

        return json;
    }
}
