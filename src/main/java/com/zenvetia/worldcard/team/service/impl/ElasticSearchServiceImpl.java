/*
 * Talks to the search server over HTTP with one shared OkHttpClient and turns every failure into
 * SystemIoException. The index and mapping calls go through execute, which can let a 404 through
 * so that the caller can react, for example by creating the missing index. Bulk indexing builds an
 * NDJSON body of action and document line pairs, then checks both the HTTP status and the
 * response's errors flag. Contact documents are serialised by a Gson with the Joda-Time converters
 * registered.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvetia.worldcard.team.dto.ContactInfoForEs;
import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;
import com.zenvetia.worldcard.team.exception.SystemIoException;
import com.zenvetia.worldcard.team.service.ElasticSearchService;
import com.zenvetia.worldcard.team.web.api.vo.CustomFieldCreationVo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The contacts' search index (setting elasticsearch.index) on the search server at the setting
 * elasticsearch.url, through its REST API (Elasticsearch 7 or OpenSearch, typeless mappings): one
 * document per contact (dto.ContactInfoForEs, id = contact guid), and one field
 * "customfield_&lt;guid&gt;" per CONTACT custom field. No database work, so no transaction is held
 * open during the HTTP calls.
 */
@Service("elasticSearchService")
public class ElasticSearchServiceImpl implements ElasticSearchService {
    private static final Logger LOG = LoggerFactory.getLogger(ElasticSearchServiceImpl.class);

    /**
     * Plain JSON is used for the index and mapping bodies; the _bulk endpoint takes
     * newline-delimited JSON.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType NDJSON = MediaType.get("application/x-ndjson; charset=utf-8");

    @Value("${elasticsearch.url}")
    private String elasticsearchUrl;

    @Value("${elasticsearch.index}")
    private String indexName;

    /**
     * One client is reused for every call: it waits 10 s to connect and 60 s for a read, which
     * leaves room for large bulk requests.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).build();

    /**
     * The registered converters write Joda-Time values as ISO-8601 text rather than as nested
     * objects.
     */
    private final Gson gson = Converters.registerDateTime(new GsonBuilder()).create();

    /**
     * The caller has already stored the custom field and does not catch, so a failure here is only
     * logged; a missing index is created with the field's mapping. TASK and ACTIVITY fields are
     * not in the contact index.
     */
    @Override
    public void createCustomFieldMappingSetting(CustomFieldCreationVo customFieldCreationVo, String customFieldGuid) {
        if (customFieldCreationVo.getCustomFieldCategory() != CustomFieldCategory.CONTACT) {
            return;
        }
        JsonObject field = new JsonObject();
        // The field's search type comes from its contact attribute through fieldType.
        field.addProperty("type", fieldType(customFieldCreationVo.getCustomFieldContactAttribute()));
        JsonObject properties = new JsonObject();
        properties.add("customfield_" + customFieldGuid, field);
        JsonObject mapping = new JsonObject();
        mapping.add("properties", properties);
        try {
            // PUT on _mapping adds the field to an existing index; a missing index answers 404,
            // which passes here because notFoundIsError is false.
            int code = execute(new Request.Builder().url(indexUrl() + "/_mapping").put(RequestBody.create(JSON, mapping.toString())).build(),
                    "put mapping", false);
            if (code == 404) {
                JsonObject index = new JsonObject();
                index.add("mappings", mapping);
                // The new index is created with the same mapping under "mappings". Here a 404 is
                // an error, so it reaches the catch below.
                execute(new Request.Builder().url(indexUrl()).put(RequestBody.create(JSON, index.toString())).build(),
                        "create index", true);
            }
        } catch (RuntimeException ex) {
            LOG.warn("Fail to add the search mapping of custom field {} : {}", customFieldGuid, ex.getMessage());
        }
    }

    /**
     * Deletes the contact index; an index that is already gone is no error. Throws
     * SystemIoException when the server cannot be reached or refuses.
     */
    @Override
    public void removeAllIndex() {
        execute(new Request.Builder().url(indexUrl()).delete().build(), "delete index", false);
    }

    @Override
    public void indexContacts(List<ContactInfoForEs> contacts) {
        // Null or empty input returns without any HTTP call.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        StringBuilder bulk = new StringBuilder();
        for (ContactInfoForEs contact : contacts) {
            JsonObject target = new JsonObject();
            target.addProperty("_index", indexName);
            // The contact guid is the document id, so indexing a contact again replaces its
            // document instead of adding a second one.
            target.addProperty("_id", contact.getContactGuid());
            JsonObject action = new JsonObject();
            action.add("index", target);
            // Each contact adds two lines, the action and then the document, each ended by a
            // newline, so the body also ends in the newline the bulk API requires.
            bulk.append(action.toString()).append('\n').append(gson.toJson(contact)).append('\n');
        }
        // Posted to the server root; each action line names the index itself.
        Request request = new Request.Builder().url(elasticsearchUrl + "/_bulk")
                .post(RequestBody.create(NDJSON, bulk.toString())).build();
        // try-with-resources closes the response and frees its connection on every path.
        try (Response response = httpClient.newCall(request).execute()) {
            String body = bodyOf(response);
            if (!response.isSuccessful()) {
                throw new SystemIoException(String.format("Search server refused the bulk request. (HTTP %d) %s", response.code(), body));
            }
            // A successful HTTP status can still carry failed items; "errors" is true if any item
            // failed, and the whole body goes into the message.
            if (new JsonParser().parse(body).getAsJsonObject().get("errors").getAsBoolean()) {
                throw new SystemIoException("Search server refused some contact documents: " + body);
            }
            LOG.debug("{} contacts indexed", contacts.size());
        } catch (IOException ex) {
            throw new SystemIoException("Search server cannot be reached (bulk index).", ex);
        }
    }

    /**
     * Returns the HTTP code; 404 passes unless notFoundIsError, any other failure throws
     * SystemIoException.
     */
    private int execute(Request request, String operation, boolean notFoundIsError) {
        // The body is read before the status is checked, so a refusal message can include the
        // server's reason.
        try (Response response = httpClient.newCall(request).execute()) {
            String body = bodyOf(response);
            // 200 returns 200; 404 returns 404 when notFoundIsError is false; 400, or 404 when
            // notFoundIsError is true, throws.
            if (response.isSuccessful() || (response.code() == 404 && !notFoundIsError)) {
                LOG.debug("search server {} , code : {}", operation, response.code());
                return response.code();
            }
            throw new SystemIoException(String.format("Search server refused to %s. (HTTP %d) %s", operation, response.code(), body));
        } catch (IOException ex) {
            throw new SystemIoException(String.format("Search server cannot be reached (%s).", operation), ex);
        }
    }

    private String indexUrl() {
        return elasticsearchUrl + "/" + indexName;
    }

    private static String bodyOf(Response response) throws IOException {
        ResponseBody body = response.body();
        // A response without a body gives "", so messages and the returned code are still built.
        return body == null ? "" : body.string();
    }

    /**
     * Maps a contact attribute to a search field type: NUMBER gives long, FLOAT double, DATE and
     * DATE_TIME date, EMAIL, URL and PICKLIST keyword for exact values, and null or any other
     * attribute text.
     */
    private static String fieldType(CustomFieldContactAttribute attribute) {
        if (attribute == null) {
            return "text";
        }
        switch (attribute) {
            case NUMBER:
                return "long";
            case FLOAT:
                return "double";
            case DATE:
            case DATE_TIME:
                return "date";
            case EMAIL:
            case URL:
            case PICKLIST:
                return "keyword";
            default:
                return "text";
        }
    }
}
