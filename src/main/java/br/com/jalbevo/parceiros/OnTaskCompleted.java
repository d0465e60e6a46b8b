/*
 * Single-method callback receiving one untyped result object when a task finishes.
 */
package br.com.jalbevo.parceiros;

public interface OnTaskCompleted {
    void onTaskCompleted(Object output);
}
