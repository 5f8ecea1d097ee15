/*
 * Converts LocalDateTime to JSON and back for Gson, writing toString() form and reading it with
 * LocalDateTime.parse.
 */
package com.zenvetia.worldcard.team.Utils;

import java.io.IOException;
import java.time.LocalDateTime;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson adapter writing a java.time.LocalDateTime as its ISO-8601 text.
 */
public class LocalDateTimeAdapter extends TypeAdapter<LocalDateTime> {

    @Override
    public void write(JsonWriter out, LocalDateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public LocalDateTime read(JsonReader in) throws IOException {
        // The null token must be consumed, or the reader would stay on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Unlike LocalDateAdapter, text that does not parse throws DateTimeParseException out of
        // the adapter.
        return LocalDateTime.parse(in.nextString());
    }
}
