/*
 * Holds one Joda DateTime, which DatabaseCreationTimeUtil writes to and reads back from its JSON
 * file through Gson.
 */
package com.zenvetia.worldcard.team.Utils;

import org.joda.time.DateTime;

/**
 * Content of the database creation time setting file.
 */
public class DatabaseCreationTime {

    private DateTime creationTime;

    public DateTime getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(DateTime creationTime) {
        this.creationTime = creationTime;
    }
}
