/*
 * Wraps a single string value behind a getter and setter, without any checks.
 */
package br.com.jalbevo.parceiros.model;

public class FilterRecycleAdapterData {

    String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
