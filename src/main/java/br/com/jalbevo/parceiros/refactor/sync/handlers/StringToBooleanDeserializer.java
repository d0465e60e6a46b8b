/*
 * A Jackson deserializer that turns a JSON text value into a Boolean: only the exact,
 * case-sensitive text "Nao" gives false, and every other text gives true.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class StringToBooleanDeserializer extends JsonDeserializer<Boolean> {

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctx)
			throws IOException {

		return !"Nao".equals(jp.getText());
	}

}
