/*
 * Maps a remote key to a local row id; the batch writer treats null as no local row.
 */
package br.com.jalbevo.parceiros.refactor.sync.util;

public abstract class EntityIdResolver<T> {
	public abstract Long getLocalId(T remoteKey);
}
