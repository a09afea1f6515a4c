/*
 * Keeps only the sources list; Gson ignores the status key, which no field takes.
 */
package com.lorvelia.n4u_thenewsapp.channel;

import java.util.List;

/**
 * The answer of the sources endpoint: {"status":"ok","sources":[...]}.
 */
public class SourcesResponse {

    List<Source> sources;

    public List<Source> getSources() {
        return sources;
    }
}
