/*
 * Single-method callback with no arguments that implementers invoke to react to back.
 */
package br.com.jalbevo.parceiros;

public interface OnBackPressed {
    void onBackPressed();
}
