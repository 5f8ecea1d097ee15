/*
 * Converts LocalDate to JSON and back for Gson, and on reading tolerates values that are not
 * dates.
 */
package com.zenvetia.worldcard.team.Utils;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson adapter writing a java.time.LocalDate as its ISO-8601 text (yyyy-MM-dd); a value in another
 * form reads as null.
 */
public class LocalDateAdapter extends TypeAdapter<LocalDate> {

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        // A JSON null, a number or a whole object or array is consumed and read as null, so the
        // reader stays at the next value.
        if (in.peek() != JsonToken.STRING) {
            in.skipValue();
            return null;
        }
        try {
            return LocalDate.parse(in.nextString());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
