/*
 * Stores the company profile in the private "profile" SharedPreferences and rebuilds it as a
 * Perfil. saveOnPrefs writes each field under a fixed key, and getFromPrefs reads the same keys
 * back.
 */
package br.com.jalbevo.parceiros.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.jalbevo.parceiros.model.Perfil;

public class ProfileUtils {
    private static final String PREFERENCES_PROFILE = "profile";
    private static final String PREF_CNPJ = "cnpj";
    /**
     * Holds the value of getNome(), and PREF_UF below holds getEstado(). A key must match between
     * saving and reading, or the field reads back as null.
     */
    private static final String PREF_RAZAO = "razao";
    private static final String PREF_FONE = "fone";
    private static final String PREF_ENDERECO = "endereco";
    private static final String PREF_CIDADE = "cidade";
    private static final String PREF_UF = "uf";
    private static final String PREF_CEP = "cep";
    private static final String PREF_EMAIL = "email";
    private static final String ID_EMP = "id_empresa";

    public static void saveOnPrefs(Context context, Perfil perfil) {
        // apply() writes to disk asynchronously, but reads in this process see the new values at
        // once. A null field removes its key.
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_PROFILE, Context.MODE_PRIVATE);
        prefs
                .edit()
                .putString(PREF_CNPJ, perfil.getCnpj())
                .putString(PREF_RAZAO, perfil.getNome())
                .putString(PREF_FONE, perfil.getFone())
                .putString(PREF_ENDERECO, perfil.getEndereco())
                .putString(PREF_CIDADE, perfil.getCidade())
                .putString(PREF_UF, perfil.getEstado())
                .putString(PREF_CEP, perfil.getCep())
                .putString(PREF_EMAIL, perfil.getEmail())
                .putString(ID_EMP, perfil.getId_empresa())
                .apply();
    }

    /**
     * Always returns a new Perfil, never null. Any key that was never saved, or was removed,
     * leaves its field null.
     */
    public static Perfil getFromPrefs(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_PROFILE, Context.MODE_PRIVATE);
        Perfil perfil = new Perfil();
        perfil.setCnpj(prefs.getString(PREF_CNPJ, null));
        perfil.setNome(prefs.getString(PREF_RAZAO, null));
        perfil.setFone(prefs.getString(PREF_FONE, null));
        perfil.setEndereco(prefs.getString(PREF_ENDERECO, null));
        perfil.setCidade(prefs.getString(PREF_CIDADE, null));
        perfil.setEstado(prefs.getString(PREF_UF, null));
        perfil.setCep(prefs.getString(PREF_CEP, null));
        perfil.setEmail(prefs.getString(PREF_EMAIL, null));
        perfil.setId_empresa(prefs.getString(ID_EMP, null));
        return perfil;
    }
}
