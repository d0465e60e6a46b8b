package br.com.jalbevo.parceiros.util;

public class StringUtils {

    /**
     * Free text sent to the server: double quotes become single quotes and the ends are trimmed,
     * e.g. " Loja "Centro" " becomes "Loja 'Centro'". Null stays null, so the parsers' put leaves
     * the key out.
     */
    public static String replace(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\"", "'").trim();
    }
}
