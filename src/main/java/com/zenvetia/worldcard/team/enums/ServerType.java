/*
 * The editions are matched by constant name, so renaming a constant changes which Servertype
 * values are accepted.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Product edition. The Servertype property must be exactly one of these names (mixed case as
 * written).
 */
public enum ServerType {
    SYNOLOGY_NAS,
    ASUSTOR_NAS,
    ASUSTOR_NAS_AUTOMATION,
    ASUSTOR_NAS_Cloud,
    Google_Linux_Server_Cloud,
    Linux_Server_Cloud,
    Linux_Server,
    Window_Server
}
