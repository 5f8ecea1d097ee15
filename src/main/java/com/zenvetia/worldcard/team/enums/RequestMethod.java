/*
 * Only GET and POST exist, so no other method can be chosen.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * HTTP method of a request to the subscription server.
 */
public enum RequestMethod {
    GET,
    POST
}
