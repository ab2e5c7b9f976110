/* Stand-in for Marketing Cloud's RegistrationManager (see MarketingCloudSdk): the contact's key and attributes. */
package com.salesforce.marketingcloud.registration;

import java.util.HashMap;
import java.util.Map;

public final class RegistrationManager {
    private String contactKey;
    private final Map<String, String> attributes = new HashMap<>();

    /** Changes go in through an editor and take effect on commit(). */
    public final class Editor {
        private String key = contactKey;
        private final Map<String, String> changed = new HashMap<>();

        public Editor setContactKey(String contactKey) {
            key = contactKey;
            return this;
        }

        public Editor setAttribute(String name, String value) {
            changed.put(name, value);
            return this;
        }

        public boolean commit() {
            contactKey = key;
            attributes.putAll(changed);
            return true;
        }
    }

    public Editor edit() {
        return new Editor();
    }

    public String getContactKey() {
        return contactKey;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
