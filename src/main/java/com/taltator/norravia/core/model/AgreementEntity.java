/*
 * Read-only response model with two lists of the same agreement type, each item holding a type,
 * its content and a version string. Which list is filled depends on the request.
 */
package com.taltator.norravia.core.model;

import java.util.List;

/**
 * List holds the texts (/user/agreement), Agreement the versions (/common/version).
 */
public class AgreementEntity {
    /**
     * The field names List and Agreement reuse the type names; in declarations they still resolve
     * to the types.
     */
    private List<Agreement> List;
    private List<Agreement> Agreement;

    public List<Agreement> getList() {
        return List;
    }

    public List<Agreement> getAgreement() {
        return Agreement;
    }

    /**
     * One agreement entry; the shown code has only getters, so a caller cannot change an entry.
     */
    public static class Agreement {
        private String Type;
        private String Content;
        private String Version;

        public String getType() {
            return Type;
        }

        public String getContent() {
            return Content;
        }

        public String getVersion() {
            return Version;
        }
    }
}
